/*
 * Shows the notes available for sharing inside a bottom-sheet panel, along with a search mode that
 * replaces the note list with a separate result list. Tapping a note row, a search result or the
 * header container passes the chosen note to the parent ShareNoteListPanelFragment's
 * mChangeNoteListener and then asks the parent to finish. The header passes null instead of a
 * note. Both lists are fed by LiveData on an activity-scoped ShareListViewModel: typed text goes
 * into searchText, which triggers search, and the results come back through noteItemSearchList.
 * Search-view state changes drive two ValueAnimators that shrink or grow the parent's toolbar and
 * fade a mask, and isRestoreFlag records that search was entered so that leaving it restores the
 * normal list.
 */
package com.nearme.note.activity.richedit

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.RadioButton
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.garberex.appcompat.textview.COUITextView
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.activity.richlist.ShareListSearchAdapter
import com.nearme.note.main.BaseFragment
import com.ixlalor.note.R
import com.oplus.note.databinding.FragmentShareListBinding
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ShareNoteListFragment : BaseFragment() {

    /**
     * Read from arguments in onAttach and forwarded to shareEditViewModel; in onResume the header
     * radio button is checked only when this is null or empty.
     */
    private var mNoteId: String? = null
    /**
     * Set true when the search view enters state 1 and false after state 0 is handled; the
     * empty-query branch restores the note list only while this is true.
     */
    private var isRestoreFlag = false

    /**
     * Assigned in onCreateView; every access goes through ?. so calls made without a view do
     * nothing.
     */
    private var binding: FragmentShareListBinding? = null //noteListFragment
    private var toolbar: Toolbar? = null

    private var noteContainer: View? = null
    /**
     * Header radio button: checked when the header is picked, unchecked when any note or search
     * result is picked.
     */
    private var cbGridSelect: RadioButton? = null

    private var searchPlaceHolderView: View? = null

    /**
     * The owner lambda returns the activity, so this fragment shares both view models with
     * anything else in that activity that requests them the same way.
     */
    private val shareListViewModel: ShareListViewModel by viewModels({ requireActivity() })
    private val shareEditViewModel: ShareActivityViewModel by viewModels({ requireActivity() })

    private var mLastWindowInsets: WindowInsetsCompat? = null

    /**
     * Both adapters are built lazily on first use from the same "note_id" argument; requireContext
     * means the first use must happen while attached.
     */
    private val searchAdapter: ShareListSearchAdapter by lazy {
        ShareListSearchAdapter(requireContext(), arguments?.getString("note_id" , null))
    }
    private val mAdapter: ShareListAdapter by lazy {
        ShareListAdapter(requireContext(), arguments?.getString("note_id" , null))
    }

    /**
     * Assigned in initSearchView; reading either animator before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarShowAnimation: ValueAnimator

    lateinit var toolbarExitAnimation: ValueAnimator

    /**
     * Skips start while running so that repeated state-1 events do not restart the collapse from
     * full height.
     */
    private fun animateSearch() {
        if (toolbarExitAnimation.isRunning) return
        toolbarExitAnimation.start()
    }

    private fun animateBack() {
        if (toolbarShowAnimation.isRunning) return
        toolbarShowAnimation.start()
    }

    /**
     * The cast throws ClassCastException if the parent is any other fragment type; every selection
     * path ends here.
     */
    private fun finishFragment() {
        (parentFragment as ShareNoteListPanelFragment).finishFragment()
    }

    private fun initListView() {
        binding?.noteList?.layoutManager = LinearLayoutManager(activity)
        binding?.let {
            it.noteList?.apply {
                // Disables forced dark rendering for the note list.
                COUIDarkModeUtil.setForceDarkAllow(this, false)
                val itemDecoration = COUIRecyclerView.COUIRecyclerViewItemDecoration(requireActivity())
                addItemDecoration(itemDecoration)
                layoutManager = COUILinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = mAdapter
            }


        }

        mAdapter.setOnItemClickListener(object :ShareListAdapter.RecyclerViewItemClickListener{
            override fun onItemClick(position: Int, note: RichNoteWithAttachments?) {
                // A concrete note was picked, so the header "none" choice is unchecked before the
                // note is handed to the parent's listener.
                cbGridSelect?.isChecked = false
                (parentFragment as ShareNoteListPanelFragment)
                    .mChangeNoteListener?.onNoteChanged(note)
                finishFragment()
            }

        })

        // Inflated without a parent, so the root's layout params are dropped; they are set
        // explicitly below.
        val headView = LayoutInflater.from(context).inflate(R.layout.layout_share_head,null)

        cbGridSelect = headView.findViewById(R.id.cb_grid_select)

        noteContainer = headView.findViewById(R.id.note_container)
        val title = headView.findViewById<View>(R.id.des) as COUITextView
        headView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mAdapter.setHeaderView(headView)
        // The header row stands for no specific note, so null is sent to the listener.
        noteContainer?.setOnClickListener {
            cbGridSelect?.isChecked = true
            (parentFragment as ShareNoteListPanelFragment)
                .mChangeNoteListener?.onNoteChanged(null)
            finishFragment()
        }
    }


    private fun initObserver() {
        // The empty placeholder follows the emptiness of the list, and the adapter still receives
        // the list in both cases.
        shareListViewModel.richNotes?.observe(viewLifecycleOwner, {
            if (it.isEmpty()) {
                binding?.emptyContainer?.visibility = View.VISIBLE
            } else {
                binding?.emptyContainer?.visibility = View.GONE
            }
            mAdapter.setNotes(it)
        })

        shareListViewModel.folders.observe(viewLifecycleOwner) { folders ->
            mAdapter.setFolders(folders)
            searchAdapter.setFolders(folders)
        }
    }

    private fun initSearchObserver() {
        // Empty text does not trigger a search, so the last results stay in the adapter.
        shareListViewModel.searchText.observe(viewLifecycleOwner) {
            if (!TextUtils.isEmpty(it)) {
                shareListViewModel.search(it)
            }
        }
        shareListViewModel.noteItemSearchList.observe(viewLifecycleOwner) {
            val searchItems: MutableList<RichNoteItem> = ArrayList()
            // Only items with viewType 1 are kept; every other type is dropped from the results.
            for (item in it) {
                when (item.viewType) {
                    1 -> searchItems.add(item)
                }
            }
            // The list's empty placeholder is hidden whenever search results arrive, including
            // when there are none.
            binding?.emptyContainer?.visibility = View.GONE
            if (searchItems.isEmpty()) {
                binding?.searchResult?.noResultLayout?.visibility = View.VISIBLE
                binding?.searchResult?.resultList?.visibility = View.GONE
                // Plays the no-result animation once per run of empty results. For example, if
                // "ab" and then "abc" both return nothing, it plays once; the flag resets when any
                // result appears.
                if (!hasPlayAnimation) {
                    binding?.searchResult?.noResultAnimation?.setAnimation(R.raw.no_search_results)
                    binding?.searchResult?.noResultAnimation?.playAnimation()
                    hasPlayAnimation = true
                }
            } else {
                hasPlayAnimation = false
                binding?.searchResult?.noResultLayout?.visibility = View.GONE
                binding?.searchResult?.resultList?.visibility = View.VISIBLE
            }
            searchAdapter.setSearchNoteItems(searchItems)
        }
    }

    private fun initSearchView() {
        // The content is padded by the search view's height so it starts below it; the same height
        // is where both toolbar animators start or end.
        val searchViewHeight: Int? = context?.resources?.getDimensionPixelSize(R.dimen.tab_searchview_height)
        binding?.contentContainer?.setPadding(0, searchViewHeight!!, 0, 0)

        // Each frame sets the toolbar's height to the animated value, its alpha to height/full and
        // the mask's alpha to the complement. With a full height of 100 and a frame value of 25,
        // the toolbar alpha is 0.25 and the mask alpha is 0.75.
        toolbarExitAnimation = ValueAnimator.ofInt(searchViewHeight!!, 0)
        toolbarExitAnimation.apply {
            duration = 150L
            addUpdateListener { animation ->
                val height = animation.animatedValue as Int
                toolbar?.layoutParams?.height = height
                toolbar?.alpha = height.toFloat() / searchViewHeight
                binding?.searchMask?.alpha = 1 - height.toFloat() / searchViewHeight
                toolbar?.requestLayout()
            }
        }

        // Mirror of the exit animator, growing the toolbar back from 0 to full height over 150 ms.
        toolbarShowAnimation = ValueAnimator.ofInt(0, searchViewHeight)
        toolbarShowAnimation.apply {
            duration = 150L
            addUpdateListener { animation ->
                val height = animation.animatedValue as Int
                toolbar?.layoutParams?.height = height
                toolbar?.alpha = height.toFloat() / searchViewHeight
                binding?.searchMask?.alpha = 1 - height.toFloat() / searchViewHeight
                toolbar?.requestLayout()
            }
        }
        binding?.searchViewAnimate?.setOnAnimationListener(object : COUISearchViewAnimate.OnAnimationListener {
            override fun onAnimationEnd(state: Int) {}

            // Starts the toolbar animator that matches the search view's own transition: collapse
            // for state 1, otherwise expand.
            override fun onAnimationStart(state: Int) {
                if (state == 1) {
                    toolbarExitAnimation.start()
                } else {
                    toolbarShowAnimation.start()
                }
            }

            override fun onUpdate(offset: Int, progress: ValueAnimator) {}
        })

        // Tapping the search view switches it to state 1 at once, without its own animation.
        binding?.searchViewAnimate?.setOnClickListener {
            binding?.searchViewAnimate?.changeStateImmediately(1)
        }
        binding?.searchViewAnimate?.apply {
            this.setPaddingRelative(context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_start_in_toolbar), 0, context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_end_in_toolbar), 0)
            this.setSearchAnimateType(0)
            // The functional button returns the search view to state 0 with animation unless the
            // toolbar exit animator is still running.
            functionalButton.setOnClickListener {
                if (!toolbarExitAnimation.isRunning && !toolbarExitAnimation.isRunning) {
                    changeStateWithAnimation(0)
                }
            }
        }

        // Returning true consumes every touch, so the list under the mask gets none; only
        // ACTION_DOWN leaves search.
        binding?.searchMask?.setOnTouchListener { _, event ->
            if (!(toolbarExitAnimation.isRunning or toolbarExitAnimation.isRunning)
                && (event != null && event.action == MotionEvent.ACTION_DOWN)
            ) {
                binding?.searchViewAnimate.apply { this?.changeStateWithAnimation(0) }
            }
            true
        }

        binding?.searchViewAnimate?.let {
            it.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit handling to SearchView itself; results already
                // follow each text change.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Non-empty text swaps the note list and mask for the result container.
                    // queryString is set before searchText so the adapter has it when the observer
                    // delivers results.
                    if (!TextUtils.isEmpty(newText)) {
                        binding?.searchMask?.visibility = View.GONE
                        binding?.searchResult?.resultContainer?.visibility = View.VISIBLE
                        binding?.noteList?.visibility = View.GONE
                        searchAdapter.queryString = newText
                        shareListViewModel.searchText.value = newText
                    } else {
                        if (isRestoreFlag) {
                            binding?.searchMask?.visibility = View.VISIBLE
                            binding?.noteList?.visibility = View.VISIBLE
                            binding?.searchResult?.resultContainer?.visibility = View.GONE
                            // An itemCount of 1 is treated as having no notes, so the empty
                            // placeholder is shown.
                            if (mAdapter.itemCount == 1) {
                                binding?.emptyContainer?.visibility = View.VISIBLE
                            } else {
                                binding?.emptyContainer?.visibility = View.GONE
                            }
                        }
                    }
                    return true
                }
            })
        }
        binding?.searchViewAnimate?.addOnStateChangeListener { _, newState ->
            when(newState) {
                0 -> {
                    // Leaving search restores the note list only if search had been entered.
                    // Unlike the empty-query branch, this one hides the mask.
                    if (isRestoreFlag) {
                        binding?.searchMask?.visibility = View.GONE
                        binding?.noteList?.visibility = View.VISIBLE
                        binding?.searchResult?.resultContainer?.visibility = View.GONE
                        if (mAdapter.itemCount == 1) {
                            binding?.emptyContainer?.visibility = View.VISIBLE
                        } else {
                            binding?.emptyContainer?.visibility = View.GONE
                        }
                    }
                    isRestoreFlag = false
                    // Resets the result views so the next search starts with the container hidden
                    // and the list visible.
                    binding?.searchResult?.resultContainer?.apply {
                        binding?.searchResult?.resultContainer?.visibility = View.GONE
                        binding?.searchResult?.resultList?.visibility = View.VISIBLE
                    }
                    animateBack()
                    // Restores the navigation bar colour that state 1 made transparent.
                    activity?.window?.navigationBarColor = COUIContextUtil.getAttrColor(requireContext(), R.attr.couiColorBackgroundWithCard);
                }
                1 -> {
                    // Marks that search was entered so that a later cleared query or state 0
                    // restores the note list.
                    isRestoreFlag = true
                    animateSearch()
                    activity?.window?.navigationBarColor = resources.getColor(R.color.coui_transparence)
                    binding?.searchMask?.visibility = View.VISIBLE
                }
            }
        }
        // Runs last, after all search-view listeners are attached.
        initiateSearchViewAdapter()
    }

    private fun initiateSearchViewAdapter() {
        binding?.searchResult?.lifecycleOwner = this //this是LifeCycleOwner

        // A zero-height, invisible row handed to the search adapter as a placeholder.
        searchPlaceHolderView = View(context).apply {
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0)
            visibility = View.INVISIBLE
        }

        searchAdapter.apply {
            addPlaceHolderView(searchPlaceHolderView!!)
            binding?.searchResult?.resultList?.apply {
                adapter = searchAdapter
                layoutManager = LinearLayoutManager(context)
                searchAdapter.setOnItemClickListener(object: ShareListSearchAdapter.ShareListSearchItemClickListener {
                    // pos indexes mSearchItems and the item is cast to RichNoteItem. The cast
                    // throws if a non-RichNoteItem sits at that position.
                    override fun onItemClick(pos: Int) {
                        cbGridSelect?.isChecked = false
                        (parentFragment as ShareNoteListPanelFragment)
                            .mChangeNoteListener?.onNoteChanged((searchAdapter.mSearchItems[pos] as RichNoteItem).data)
                        finishFragment()
                        animateBack()
                    }

                })
            }
        }

        // Loads the no-result animation up front; the observer sets it again before playing.
        binding?.searchResult?.noResultAnimation?.setAnimation(R.raw.no_search_results)
    }

    /**
     * Factories created by viewModels here receive no creation extras, such as arguments or
     * saved-state data.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Starts loading notes and puts shareEditViewModel into list mode before any view exists. The
     * activity cast throws if the host is not a ShareActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            mNoteId = it.getString("note_id",null)
        }
        shareListViewModel.getRichNotes()
        shareEditViewModel.setMListMode(true)
        if (null != mNoteId) {
            shareEditViewModel.noteId.value = mNoteId
        }
        activity?.apply {
            (this as ShareActivity).setEnterOrExitList(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentShareListBinding.inflate(inflater, container, false)
        binding?.lifecycleOwner = this
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header choice reflects mNoteId again after the fragment
        // returns to the foreground.
        cbGridSelect?.isChecked = TextUtils.isEmpty(mNoteId)
    }

    /**
     * initToolbar must run before initSearchView because the animators write to toolbar.
     * initSearchView must run before initWidowInsetsListener because the callback reads
     * toolbarExitAnimation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        initListView()
        initObserver()
        initSearchView()
        initSearchObserver()
        initWidowInsetsListener()
        (binding?.searchResult?.noResultAnimation as ImageView?)?.alpha = 1f
        (binding?.imageView as ImageView?)?.alpha = 1f
        (((parentFragment as? COUIBottomSheetDialogFragment)?.dialog) as? COUIBottomSheetDialog)?.setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(
                context,
                R.attr.couiColorSurfaceWithCard
            )
        )
    }

    /**
     * The toolbar belongs to the parent panel; it is kept here so the search animators can resize
     * and fade it.
     */
    private fun initToolbar() {
        (parentFragment as ShareNoteListPanelFragment).toolbar?.apply {
            toolbar = this
            visibility = View.VISIBLE
        }
    }

    /**
     * Listens to window insets animations of the root view and keeps the latest insets.
     */
    private fun initWidowInsetsListener() {
        // DISPATCH_MODE_STOP keeps inset animation callbacks from being dispatched to the root's
        // children. onPrepare jumps the search view to state 1 when an inset animation starts
        // while the mask is showing and the toolbar is collapsing.
        binding?.root?.let { rootView ->
            val cb = object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    super.onPrepare(animation)
                  //  show searchView immediately
                    if ((binding?.searchMask?.visibility == View.VISIBLE) and toolbarExitAnimation.isRunning) {
                        binding?.searchViewAnimate?.changeStateImmediately(1)
                    }
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    // Only records the latest insets; they are returned unchanged, so the layout
                    // is not altered during the animation.
                    if (mLastWindowInsets != insets) {
                        mLastWindowInsets = insets
                    }
                    return insets
                }
            }
            ViewCompat.setWindowInsetsAnimationCallback(rootView, cb)
        }
    }

    /**
     * Read and written only by the search result observer.
     */
    private var hasPlayAnimation = false

    companion object {
        private const val ANIMATION_DURATION = 150L
        const val NOTE = "note"
        private const val NOTE_ID = "note_id"
        const val TAG = "ShareNoteListFragment"

        /**
         * NOTE_ID is "note_id", the same literal read in onAttach and by both adapters, so a null
         * noteId means no note is preselected.
         */
        fun newInstance(noteId: String?): ShareNoteListFragment {
            val bundle = Bundle().apply { putString(NOTE_ID, noteId) }
            val fragment = ShareNoteListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
