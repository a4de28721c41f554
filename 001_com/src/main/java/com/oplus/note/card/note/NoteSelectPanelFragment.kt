/*
 * Hosts a bottom-sheet panel where the user picks either a notebook (folder) or a single note to
 * bind to a home-screen card, then stores that choice in the way that matches the card type.
 * onAttach reads the launch arguments and fixes the mode and the first selection before any view
 * exists. initView then builds the toolbar, the view model observers, the search bar, the
 * listeners and the lists in that order. The view model's live data drives both the main list and
 * the search results, and search-state changes run two height animations that collapse or restore
 * the toolbar. Back presses, drags and outside taps share a two-second confirm window before the
 * activity finishes.
 */
package com.oplus.note.card.note

import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.oplus.note.card.RefreshParameter
import com.oplus.note.card.note.databinding.NoteCardBinding
import com.oplus.note.card.note.manager.NoteSeedingCardManager
import com.oplus.note.card.note.utils.NoteCardPrefs
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.pantanal.seedling.bean.SeedlingCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.note.baseres.R as BaseResR
import com.support.appcompat.R as AppcompatR
import com.support.toolbar.R as ToolbarR

/**
 * save() persists saveCardId and saveFolderIdOrNoteId, which onAttach seeds; both are public, so
 * the selection callbacks built from this fragment can change them.
 */
class NoteSelectPanelFragment : COUIPanelFragment() {

    companion object {
        const val TAG = "NoteSelectPanelFragment"

        /**
         * Milliseconds in which a second back press, outside tap or drag finishes the activity:
         * presses at t=0 and t=1500 finish it, while presses at 0 and 2500 only show the toast
         * twice.
         */
        const val DOUBLE_ACTION_INTERVAL = 2000

        /** The search bar's click, as the search view's own click: leaves the search results. */
        fun onSearchButtonClick(fragment: NoteSelectPanelFragment) = fragment.resetSearchState()

        /** The folder items, as the folder observer hands them on. */
        @Suppress("UNCHECKED_CAST")
        fun onFolderItemsChanged(fragment: NoteSelectPanelFragment, items: List<*>) =
            fragment.onFolderItemsChanged(items as List<FolderItem>)

        /** A frame of the tool bar's show or exit animation (a_2 1): both move the bar's height and alpha alike. */
        @JvmStatic
        fun onToolbarAnimationUpdate(fragment: NoteSelectPanelFragment, padding: Int, animation: ValueAnimator) =
            fragment.onToolbarShowAnimationUpdate(padding, animation)
    }

    /**
     * Null until initView binds the inflated layout; view access goes through ?., so calls made
     * before that do nothing.
     */
    var binding: NoteCardBinding? = null

    /**
     * Shared by handleBackKey and handleOutsideTouch, so a back press followed within two seconds
     * by an outside tap also finishes.
     */
    private var mLastClickTime: Long = 0
    /**
     * Separate clock used only by handlePanelDrag.
     */
    private var mLastDragTime: Long = 0

    /**
     * Set in initToolbar; the list observers flip its enabled flag and updateSaveMenuColor reads
     * it.
     */
    private var mMenuSave: MenuItem? = null
    /**
     * Set when the search view enters editing; on the return to normal it tells
     * onPanelStateChanged to restore the main list and hide the placeholder.
     */
    internal var isRestoreFlag = false
    /**
     * In save(), 3 and 1 pick the two direct save paths and any other value takes the seedling
     * card path; -1 remains only when no arguments were given, because a missing key reads as 1.
     */
    private var cardType = -1

    /**
     * onAttach fills only one of these two ids, depending on the mode; the other stays empty and
     * is handed to the adapters as is.
     */
    private var currentFolderGuid = ""
    private var currentNoteId = ""

    var saveCardId = ""
    var saveFolderIdOrNoteId = ""
    /**
     * Chooses the toolbar title, the search hint, which data the view model prepares and which
     * search it runs.
     */
    private var isNotebook = true
    /**
     * Keeps the no-results animation from restarting on every filtered update while results stay
     * empty; it is cleared once results appear.
     */
    private var hasPlayAnimation = false
    /**
     * Both are created in initSearchView; since they are lateinit, touching them before initView
     * throws.
     */
    lateinit var toolbarExitAnimation: ValueAnimator
    lateinit var toolbarShowAnimation: ValueAnimator
    var lastWindowInsets: WindowInsetsCompat? = null

    internal val noteSelectViewModel: NoteSelectViewModel by viewModels()

    /**
     * Lazy and built with requireContext(), so the first touch in onAttach comes after
     * super.onAttach, when a context exists.
     */
    internal val noteSelectAdapter by lazy { initNoteSelectAdapter() }

    internal val searchAdapter by lazy { initSearchAdapter() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            cardType = bundle.getInt("cardType", 1)
            saveCardId = bundle.getString("cardId", "")
            // A missing action falls back to the 2x4 notebook action, so the panel then opens in
            // notebook mode.
            val action = bundle.getString("action", "com.oplus.note.action.card.note.selectNotebook2x4")
            // Each of the four notebook actions puts both adapters into folder mode and makes the
            // folder guid the value to save; any other action, unknown ones included, is treated
            // as note selection.
            when (action) {
                "com.oplus.note.action.card.note.selectNotebook2x4",
                "com.oplus.note.action.card.note.selectNotebook4x4",
                "com.oplus.note.action.card.note.quick.selectNotebook",
                "com.oplus.note.action.card.note.assistantScreen.selectNotebook" -> {
                    isNotebook = true
                    currentFolderGuid = bundle.getString("folderGuidORNoteId") ?: ""
                    if (currentFolderGuid.isEmpty()) {
                        // default folder guid
                        currentFolderGuid = "10000000_0000_0000_0000_000000000000"
                    }

                    noteSelectAdapter.isFolderMode = true
                    searchAdapter.isFolderMode = true

                    saveFolderIdOrNoteId = currentFolderGuid
                }
                else -> {
                    isNotebook = false
                    // In note mode an absent id leaves the selection empty rather than falling
                    // back to a default.
                    currentNoteId = bundle.getString("folderGuidORNoteId") ?: ""
                    noteSelectAdapter.isFolderMode = false
                    searchAdapter.isFolderMode = false
                    saveFolderIdOrNoteId = currentNoteId
                }
            }
            // Both adapters get both ids, one of them empty, so the marked row follows the mode.
            noteSelectAdapter.selectedNoteId = currentNoteId
            noteSelectAdapter.selectedFolderId = currentFolderGuid

            searchAdapter.selectedNoteId = currentNoteId
            searchAdapter.selectedFolderId = currentFolderGuid

            NoteLoggers.untitledLogger.debug(
                TAG,
                "cardType = " + cardType + "\uff0caction:" + action + ",saveFolderIdOrNoteId = " + saveFolderIdOrNoteId
            )
        }
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        (parentFragment as? COUIBottomSheetDialogFragment)?.dialog.let {
            if (it is COUIBottomSheetDialog) {
                it.setPanelBackgroundTintColor(
                    COUIContextUtil.getAttrColor(context, AppcompatR.attr.couiColorSurfaceWithCard)
                )
            }
        }
    }

    /**
     * Replaces the panel's content with the inflated layout. The toolbar is built first so that
     * mMenuSave exists when the observers fire, and the search view is set up before initListView
     * starts loading data.
     */
    override fun initView(panelView: View?) {
        NoteLoggers.untitledLogger.debug(TAG, "initView")
        dragView.visibility = View.INVISIBLE
        binding = NoteCardBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.fragment_note_select, null, false)
        )
        (contentView as? ViewGroup)?.removeAllViews()
        (contentView as? ViewGroup)?.addView(binding?.rootLayout)
        hideDragView()

        initToolbar()
        initNoteSelectViewModel()
        initSearchView()
        initListeners()
        initListView()
    }

    /**
     * The title depends on isNotebook, so onAttach must already have run. Save goes to
     * ToolbarMenuClickListener and cancel to FinishMenuClickListener, and both items are forced
     * visible.
     */
    private fun initToolbar() {
        toolbar.let { toolbar ->
            toolbar.visibility = View.VISIBLE
            toolbar.title =
                if (isNotebook) {
                    toolbar.context.getString(BaseResR.string.note_encrypt_to_folder)
                } else {
                    toolbar.context.getString(BaseResR.string.card_select_note)
                }
            toolbar.setIsTitleCenterStyle(true)
            toolbar.inflateMenu(R.menu.menu_note_select_panel)
            mMenuSave = toolbar.menu.findItem(R.id.menu_save)
            mMenuSave?.isVisible = true
            toolbar.menu.findItem(R.id.menu_cancel).isVisible = true
            mMenuSave?.setOnMenuItemClickListener(ToolbarMenuClickListener(this, 0))
            toolbar.menu.findItem(R.id.menu_cancel).setOnMenuItemClickListener(FinishMenuClickListener(this))
            setToolbar(toolbar)
        }
    }

    /**
     * Folder lists feed onFoldersChanged and note lists feed onNotesChanged; both are tied to the
     * view lifecycle.
     */
    private fun initNoteSelectViewModel() {
        noteSelectViewModel.folderListData.observe(viewLifecycleOwner) { folder ->
            onFoldersChanged(folder)
        }
        noteSelectViewModel.noteListData.observe(viewLifecycleOwner) { items ->
            onNotesChanged(items)
        }
    }

    /**
     * The list container's top padding equals the search view height. The exit animation runs that
     * value down to 0 and the show animation runs it back up, 150 ms each, and the update handlers
     * use it as the toolbar height.
     */
    private fun initSearchView() {
        val padding = context?.resources?.getDimensionPixelSize(R.dimen.tab_searchview_height)
        // padding is non-null only while the fragment is attached to a context; the !! assertions
        // need initView to run in that state.
        binding?.container?.setPadding(0, padding!!, 0, 0)
        toolbarExitAnimation = ValueAnimator.ofInt(padding!!, 0).setDuration(150)
        toolbarExitAnimation.addUpdateListener { animation: ValueAnimator ->
            onToolbarExitAnimationUpdate(padding, animation)
        }
        toolbarShowAnimation = ValueAnimator.ofInt(0, padding).setDuration(150)
        toolbarShowAnimation.addUpdateListener { animation: ValueAnimator ->
            onToolbarShowAnimationUpdate(padding, animation)
        }

        binding?.searchView?.setOnAnimationListener(ToolbarAnimationListener(this))
        binding?.searchView?.apply {
            setPaddingRelative(
                context.resources.getDimensionPixelOffset(ToolbarR.dimen.coui_search_view_padding_start_in_toolbar),
                0,
                context.resources.getDimensionPixelOffset(ToolbarR.dimen.coui_search_view_padding_end_in_toolbar),
                0
            )
            searchView.queryHint =
                if (isNotebook) context.getString(BaseResR.string.search_notebook) else context.getString(
                    BaseResR.string.card_select_note
                )
            setSearchAnimateType(0)
            // The functional button's listener receives both this fragment and the search view.
            functionalButton.setOnClickListener(MultiModeClickListener(this@NoteSelectPanelFragment, this, 0))
        }

        // Tapping the text field or the bar itself switches the search view into editing through
        // resetSearchState.
        binding?.searchView?.searchView?.searchAutoComplete?.onFocusChangeListener = SearchFocusListener()
        binding?.searchView?.searchView?.searchAutoComplete?.setOnClickListener { resetSearchState() }
        binding?.searchView?.setOnClickListener { resetSearchState() }

        binding?.placeholder?.setOnTouchListener(SearchTouchListener(this))
        binding?.searchView?.setSearchBackgroundColor(
            resources.getColorStateList(
                R.color.search_view_background_color,
                null
            )
        )
        binding?.searchView?.searchView?.setOnQueryTextListener(SearchQueryListener(this))
        binding?.searchView?.addOnStateChangeListener(SearchStateChangeListener(this))

        // The recycler inside listBinding shows search results through searchAdapter and is
        // separate from the main recyclerView.
        binding?.listBinding?.recyclerView?.apply {
            adapter = searchAdapter
            layoutManager = LinearLayoutManager(context)
        }
        binding?.listBinding?.animationView?.setAnimation(R.raw.no_search_results)
        // A keyword change starts a search; the filtered results then reach onFolderItemsChanged
        // or onNoteItemsChanged.
        noteSelectViewModel.searchKeyword.observe(viewLifecycleOwner) { query ->
            onSearchQueryChanged(query)
        }
        noteSelectViewModel.filteredFolderListData.observe(viewLifecycleOwner) { folder ->
            onFolderItemsChanged(folder)
        }
        noteSelectViewModel.filteredNoteListData.observe(viewLifecycleOwner) { items ->
            onNoteItemsChanged(items)
        }
    }

    private fun initListeners() {
        setDialogOnKeyListener(PanelKeyListener(this))
        setOutSideViewOnTouchListener(PanelTouchListener(this))
        setPanelDragListener(CompositeCallback(this, 0))

        (parentFragment as? COUIBottomSheetDialogFragment)?.apply {
            (dialog as? COUIBottomSheetDialog)?.setOnDismissListener(PanelDismissListener(this))
        }

        binding?.rootLayout?.let {
            ViewCompat.setWindowInsetsAnimationCallback(
                it,
                InsetsAnimationCallback(this)
            )
        }
    }

    /**
     * Loads notebooks in notebook mode, otherwise the notes of currentFolderGuid, which is empty
     * in note mode because onAttach fills only one of the ids.
     */
    private fun initListView() {
        NoteLoggers.untitledLogger.debug(TAG, "initListView")
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = noteSelectAdapter
        }
        if (isNotebook) {
            noteSelectViewModel.prepareNoteBooksData(context)
        } else {
            noteSelectViewModel.prepareNoteData(context, currentFolderGuid)
        }

        noteSelectAdapter.selectCallback = FolderSelectCallback(this)
        // The adapter reports its empty state, and isDark picks the night variant of the empty
        // animation.
        noteSelectAdapter.onEmptyState = { isDark, isVisible ->
            if (isVisible) {
                binding?.contentLayout?.visibility = View.VISIBLE
                if (isDark) {
                    binding?.animationView?.setAnimation(R.raw.no_existence_night)
                } else {
                    binding?.animationView?.setAnimation(R.raw.no_existence)
                }
            } else {
                binding?.contentLayout?.visibility = View.GONE
            }
        }

        searchAdapter.listener = FolderSelectListener(this)

        // Night mode halves the alpha of both empty-state animations.
        if (COUIDarkModeUtil.isNightMode(context)) {
            binding?.listBinding?.animationView?.alpha = 0.5f
            binding?.animationView?.alpha = 0.5f
        } else {
            binding?.listBinding?.animationView?.alpha = 1.0f
            binding?.animationView?.alpha = 1.0f
        }
    }

    private fun initNoteSelectAdapter(): NoteSelectAdapter {
        return NoteSelectAdapter(requireContext())
    }

    private fun initSearchAdapter(): NoteSelectAdapter2 {
        return NoteSelectAdapter2(requireContext())
    }

    /**
     * A non-empty list hides the empty layout, shows search and enables save; an empty list shows
     * the empty layout, hides search and disables save.
     */
    internal fun onFoldersChanged(folder: List<FolderItem>?) {
        if (!folder.isNullOrEmpty()) {
            binding?.contentLayout?.visibility = View.GONE
            binding?.searchView?.visibility = View.VISIBLE
            // 决定笔记本列表里面的“保存”是否可点击
            mMenuSave?.isEnabled = true
        } else {
            binding?.contentLayout?.visibility = View.VISIBLE
            binding?.searchView?.visibility = View.GONE
            // 决定笔记本列表里面的“保存”是否可点击
            mMenuSave?.isEnabled = false
        }
        // Must follow the enabled change so the text colour matches the new state.
        updateSaveMenuColor()

        noteSelectAdapter.setFolderData(folder!!)
    }

    internal fun onNotesChanged(notes: List<SelectCardItem>?) {
        if (!notes.isNullOrEmpty()) {
            binding?.contentLayout?.visibility = View.GONE
            binding?.recyclerView?.visibility = View.VISIBLE
            binding?.searchView?.visibility = View.VISIBLE
            // 决定笔记列表里面的“保存”是否可点击
            mMenuSave?.isEnabled = true
        } else {
            binding?.contentLayout?.visibility = View.VISIBLE
            // Unlike the folder case, the main list itself is hidden here as well.
            binding?.recyclerView?.visibility = View.GONE
            binding?.searchView?.visibility = View.GONE
            // 决定笔记列表里面的“保存”是否可点击
            mMenuSave?.isEnabled = false
        }
        updateSaveMenuColor()
        // The selected folder's image map is handed over before the notes are set;
        // onNoteItemsChanged later copies it to searchAdapter.
        noteSelectAdapter.folderNames = noteSelectViewModel.selectedFolderData.value?.firstImgMap
        noteSelectAdapter.setNoteData(notes!!)
    }

    /**
     * An empty or null keyword starts no search, so the previous results stay shown.
     */
    internal fun onSearchQueryChanged(query: String?) {
        if (!TextUtils.isEmpty(query)) {
            if (isNotebook) {
                noteSelectViewModel.searchNoteBook(query!!)
            } else {
                noteSelectViewModel.searchNote(query!!)
            }
        }
    }

    /**
     * Shows notebook search results. The no-results animation plays once per run of empty results:
     * two keystrokes that both match nothing play it once, and a match resets it.
     */
    private fun onFolderItemsChanged(folder: List<FolderItem>?) {
        val noteItems = ArrayList<FolderItem>()
        if (folder.isNullOrEmpty()) {
            binding?.listBinding?.listContainer?.visibility = View.VISIBLE
        }
        noteItems.addAll(folder!!)

        // The main empty layout is hidden either way, so only the search empty state is visible.
        binding?.contentLayout?.visibility = View.GONE
        if (noteItems.isEmpty()) {
            binding?.listBinding?.listContainer?.visibility = View.VISIBLE
            binding?.listBinding?.recyclerView?.visibility = View.GONE
            if (!hasPlayAnimation) {
                binding?.listBinding?.animationView?.setAnimation(R.raw.no_search_results)
                binding?.listBinding?.animationView?.playAnimation()
                hasPlayAnimation = true
            }
        } else {
            hasPlayAnimation = false
            binding?.listBinding?.listContainer?.visibility = View.GONE
            binding?.listBinding?.recyclerView?.visibility = View.VISIBLE
        }
        searchAdapter.setData(noteItems)
    }

    /**
     * Same display rules as onFolderItemsChanged, applied to note results.
     */
    private fun onNoteItemsChanged(notes: List<SelectCardItem>?) {
        if (notes.isNullOrEmpty()) {
            binding?.listBinding?.listContainer?.visibility = View.VISIBLE
        }

        binding?.contentLayout?.visibility = View.GONE
        if (!notes.isNullOrEmpty()) {
            hasPlayAnimation = false
            binding?.listBinding?.listContainer?.visibility = View.GONE
            binding?.listBinding?.recyclerView?.visibility = View.VISIBLE
        } else {
            binding?.listBinding?.listContainer?.visibility = View.VISIBLE
            binding?.listBinding?.recyclerView?.visibility = View.GONE
            if (!hasPlayAnimation) {
                binding?.listBinding?.animationView?.setAnimation(R.raw.no_search_results)
                binding?.listBinding?.animationView?.playAnimation()
                hasPlayAnimation = true
            }
        }
        searchAdapter.setSearchData(notes!!.toMutableList())
        // Thumbnails come from the main adapter's folderNames, set in onNotesChanged.
        searchAdapter.thumbnails = noteSelectAdapter.folderNames
    }

    fun onPanelStateChanged(state: Int) {
        // 1: the search view enters editing, 0: it returns to normal
        if (state == 1) {
            isRestoreFlag = true
            // The isRunning checks keep a repeated state event from restarting an animation
            // partway through.
            if (!toolbarExitAnimation.isRunning) {
                toolbarExitAnimation.start()
            }
            // The navigation bar is transparent while editing and gets the card background colour
            // back on the return to normal.
            activity?.window?.navigationBarColor = resources.getColor(AppcompatR.color.coui_transparence)
            binding?.placeholder?.visibility = View.VISIBLE
        } else if (state == 0) {
            if (isRestoreFlag) {
                binding?.placeholder?.visibility = View.GONE
                binding?.recyclerView?.visibility = View.VISIBLE
                binding?.listBinding?.contentLayout?.apply { visibility = View.GONE }
                // After editing, the empty layout returns only if the main adapter has no rows.
                if (noteSelectAdapter.itemCount == 0) {
                    binding?.contentLayout?.visibility = View.VISIBLE
                } else {
                    binding?.contentLayout?.visibility = View.GONE
                }
            }
            isRestoreFlag = false

            // Runs on every return to normal, even when no editing state came first.
            binding?.listBinding?.contentLayout?.apply {
                visibility = View.GONE
                binding?.listBinding?.recyclerView?.visibility = View.VISIBLE
            }
            if (!toolbarShowAnimation.isRunning) {
                toolbarShowAnimation.start()
            }
            activity?.window?.navigationBarColor =
                COUIContextUtil.getAttrColor(requireContext(), AppcompatR.attr.couiColorBackgroundWithCard)
        }
    }

    /**
     * Restores the toolbar height without changing the placeholder visibility or the navigation
     * bar colour that onPanelStateChanged also sets.
     */
    internal fun animateBack() {
        if (!toolbarShowAnimation.isRunning) {
            toolbarShowAnimation.start()
        }
    }

    /**
     * Scrolls the main list to position through the adapter's highlight helper; does nothing
     * before binding.
     */
    internal fun setHighLight(position: Int) {
        binding?.recyclerView?.let { recyclerView ->
            noteSelectAdapter.highlightHelper.smoothScrollToHighlight(recyclerView, position)
        }
    }

    /**
     * An enabled save item uses the primary popup text colour; a disabled or absent one uses the
     * tertiary label colour. The view is looked up by menu id on each call.
     */
    fun updateSaveMenuColor() {
        val attr =
            if (mMenuSave != null && mMenuSave!!.isEnabled) {
                AppcompatR.attr.couiColorPrimaryTextOnPopup
            } else AppcompatR.attr.couiColorLabelTertiary
        toolbar.findViewById<COUIActionMenuItemView>(R.id.menu_save)
            ?.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    attr
                )
            )
    }

    fun save() {
        val context = context
        if (context != null) {
            // Card type 3 stores the choice in prefs and notifies the card data provider on the
            // calling thread.
            if (cardType == 3) {
                NoteLoggers.untitledLogger.debug(
                    TAG,
                    "cache: cardId: $saveCardId, noteBookIdOrNoteId: $saveFolderIdOrNoteId"
                )
                NoteCardPrefs.setCardNoteBookId(context, saveCardId, saveFolderIdOrNoteId)
                NotesRpkCardDataProvider.notifyCardDataChange(context)
            } else if (cardType == 1) {
                // Card type 1 works on the IO dispatcher: it stores the prefs, then calls
                // postUIToCard with cardId and noteBookId; a null client skips the call.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val uriNoteCardWidget = "content://" + context.packageName + ".cardwidget"
                        val uri = Uri.parse(uriNoteCardWidget)
                        val acquireUnstableContentProviderClient =
                            context.contentResolver.acquireContentProviderClient(uri)
                        NoteLoggers.untitledLogger.debug(TAG, "uriNoteCardWidget:$uri")
                        val bundle = Bundle()
                        bundle.putString("cardId", saveCardId)
                        bundle.putString("noteBookId", saveFolderIdOrNoteId)
                        NoteCardPrefs.setCardNoteBookId(context, saveCardId, saveFolderIdOrNoteId)
                        acquireUnstableContentProviderClient?.call("postUIToCard", null, bundle)
                        acquireUnstableContentProviderClient?.close()
                    }
                }
            } else {
                // For other types, the seedling id is the prefs key and the value is the card's
                // string form followed by the chosen id. The same pair goes into the manager's
                // map, then the card is force-refreshed with the chosen id passed as both first
                // arguments.
                val cardFolderIds = NoteSeedingCardManager.cardFolderIds
                val card = SeedlingCard.build(saveCardId)
                val seedlingCardId = card.seedlingCardId
                val folderId = "$card$saveFolderIdOrNoteId"
                NoteCardPrefs.putCardValue(
                    context,
                    seedlingCardId,
                    folderId
                )
                cardFolderIds[seedlingCardId] = folderId
                NoteSeedingCardManager.refreshCard(
                    context,
                    RefreshParameter(
                        saveFolderIdOrNoteId,
                        saveFolderIdOrNoteId,
                        saveCardId,
                        isForceRefresh = true
                    )
                )
            }
        }
        // Runs even when context is null, so save always closes the activity.
        activity?.finish()
    }

    private fun resetSearchState() {
        // Soft input is enabled again before switching, so the keyboard can open for editing.
        OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        // switch the search view into editing
        binding?.searchView?.changeStateImmediately(1)
    }

    /**
     * Only a back key-up counts. The first in a window blocks cancel, shows a toast and plays the
     * sheet's feedback animation; a second within two seconds makes the sheet cancelable and
     * finishes. Any back key-up returns true.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mLastClickTime > DOUBLE_ACTION_INTERVAL) {
                (parentFragment as? COUIBottomSheetDialogFragment)?.isCancelable = false
                Toast.makeText(
                    context,
                    getString(BaseResR.string.panel_back_toast),
                    Toast.LENGTH_SHORT
                ).show()
                (parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()

                mLastClickTime = System.currentTimeMillis()
            } else {
                (parentFragment as? COUIBottomSheetDialogFragment)?.isCancelable = true
                activity?.finish()
            }
            return true
        }
        return false
    }

    /**
     * Returns true after the toast on the first drag in a window, and false after finishing the
     * activity. Drags at 0 and 1000 ms finish; drags at 0 and 3000 ms toast twice.
     */
    fun handlePanelDrag(): Boolean {
        if (System.currentTimeMillis() - mLastDragTime > DOUBLE_ACTION_INTERVAL) {
            Toast.makeText(
                context,
                getString(BaseResR.string.panel_pull_down_toast),
                Toast.LENGTH_SHORT
            ).show()
            mLastDragTime = System.currentTimeMillis()
            return true
        }
        activity?.finish()
        return false
    }

    fun handleOutsideTouch(event: MotionEvent) {
        // Reacting only to ACTION_UP makes one tap count once; the clock is the one the back key
        // uses.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - mLastClickTime > DOUBLE_ACTION_INTERVAL) {
                Toast.makeText(
                    context,
                    getString(BaseResR.string.panel_click_outside_view_toast),
                    Toast.LENGTH_SHORT
                ).show()
                (parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()
                mLastClickTime = System.currentTimeMillis()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * value runs between 0 and padding, so the toolbar alpha runs from 0 to 1 and the placeholder
     * fades the opposite way: padding 120 and value 30 give toolbar alpha 0.25 and placeholder
     * 0.75.
     */
    private fun onToolbarShowAnimationUpdate(padding: Int, animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        toolbar?.layoutParams?.height = value
        toolbar?.alpha = value.toFloat() / padding.toFloat()
        binding?.placeholder?.alpha = 1 - value.toFloat() / padding.toFloat()
        // The new height in layoutParams takes effect only after a layout pass.
        toolbar?.requestLayout()
    }

    /**
     * Same mapping as the show update, applied while the toolbar collapses from padding to 0.
     */
    private fun onToolbarExitAnimationUpdate(padding: Int, animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        toolbar?.layoutParams?.height = value
        toolbar?.alpha = value.toFloat() / padding.toFloat()
        binding?.placeholder?.alpha = 1 - value.toFloat() / padding.toFloat()
        toolbar?.requestLayout()
    }
}
