/*
 * Hosts a two-page pager and keeps it in step with the activity-wide ActivitySharedViewModel. The
 * pager's page, the bottom tab bar and currentTabIndex mirror each other, and LiveData observers
 * drive swipe enablement and tab bar visibility. A cloud state check refreshes the sync tips in
 * the child lists. Child lists are looked up by the tags FragmentStateAdapter gives them, so calls
 * into them are null-safe and are skipped before the pages exist. The companion holds static entry
 * points that dispatcher objects call with the fragment as their argument.
 */
package com.nearme.note.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.ObserverDispatchFunction1
import com.nearme.note.activity.richedit.ObserverDispatchFunction1Panel
import com.nearme.note.activity.richedit.coverpaint.BoundDispatchFunction1
import com.nearme.note.activity.richedit.webview.MultiTargetFunction
import com.nearme.note.main.MainActivity.Companion.NOTE_INDEX
import com.nearme.note.main.MainActivity.Companion.TODO_INDEX
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.manager.KitPanelStateManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.view.helper.IntentUtils
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.cloudkit.SyncListener
import com.oplus.note.databinding.MainContentBinding
import com.oplus.note.logger.NoteLoggers

/**
 * Bundle key for the tab index written by newInstance and read in onViewCreated.
 */
private const val ARG_PARAM_TAB_POS = "init_tab_pos"

/**
 * The start pane of MainActivity: a pager with the notes list and the to-do list (the to-do page
 * is left out when to-do is deprecated), and the tab bar that switches them. The tab bar hides
 * while a list is in selection mode or a kit panel shows, and paging follows
 * [ActivitySharedViewModel.isUserInputEnabled].
 */
class MainFragment : BaseFragment() {

    companion object {
        private const val TAG = "MainFragment"

        /**
         * The tab index goes into arguments so it survives fragment recreation. Out-of-range
         * values are clamped later, when the view is built.
         */
        fun newInstance(tabPosition: Int): MainFragment = MainFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PARAM_TAB_POS, tabPosition) }
        }

        @JvmStatic
        fun onUserInputEnabledChanged(fragment: MainFragment, enabled: Boolean) {
            // Does nothing while the view is not created or has been destroyed, because viewPager
            // is null then.
            fragment.viewPager?.isUserInputEnabled = enabled
        }

        @JvmStatic
        fun invokeCallback(callback: () -> Unit, value: Boolean) {
            // Only true runs the callback; false is ignored.
            if (value) callback()
        }

        @JvmStatic
        fun runPendingUpdate(fragment: MainFragment) {
            fragment.updateView()
        }

        @JvmStatic
        fun getUpdateBottomMenuForTab(fragment: MainFragment) {
            fragment.updateBottomMenuVisibility()
        }

        @JvmStatic
        fun updateBottomMenuVisibility(fragment: MainFragment, visible: Boolean) {
            // binding is null after onDestroyView, so later calls are ignored. GONE, unlike
            // INVISIBLE, also frees the tab bar's layout space.
            fragment.binding?.bottomMenuParent?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * The passed flag is not read. updateBottomMenuVisibility rereads every flag from
         * LiveData, so the result does not depend on which flag changed.
         */
        @JvmStatic
        fun onKitPanelShowingChanged(fragment: MainFragment, showing: Boolean) {
            fragment.updateBottomMenuVisibility()
        }

        @JvmStatic
        fun onTodoSelectionChanged(fragment: MainFragment, selectionMode: Boolean) {
            fragment.updateBottomMenuVisibility()
        }

        @JvmStatic
        fun onNoteSelectionModeChanged(fragment: MainFragment, selectionMode: Boolean) {
            fragment.updateBottomMenuVisibility()
        }

        /**
         * Outside the recently deleted notebook the pager may be swiped; inside it stays on notes.
         */
        @JvmStatic
        fun observeRecentDeleteFolder(fragment: MainFragment, callback: Function0<*>, isRecentDelete: Boolean) {
            // The new value is stored before the callback runs, so the callback already sees it.
            // For example, true (inside the folder) stores false.
            fragment.sharedViewModel.isUserInputEnabledWhenRecentDeleteFolder.value = !isRecentDelete
            callback.invoke()
        }

        @JvmStatic
        fun `toggleFullScreenButtonVisibility$lambda$13`(view: View) {
            // Toggles between VISIBLE and GONE. An INVISIBLE view becomes VISIBLE.
            view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun getSharedViewModelOwner(fragment: MainFragment): ViewModelStoreOwner = fragment.requireActivity()
    }

    /**
     * Hands the cloud region state to the lists once it is known, so they show or hide the sync tips.
     */
    class JudgeGlobalStateCallbackImpl(private val fragment: MainFragment) : SyncListener {
        override fun onStart() {}

        override fun onSuccess() {
            // post queues the refresh on the view's handler. When the view is already gone, the
            // refresh is skipped.
            fragment.view?.post { fragment.refreshCloudSyncTips() }
        }

        override fun onError(errorCode: Int) {
            // An error also refreshes the tips, so the lists update whether or not the check
            // succeeded.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "judge global state error $errorCode")
            fragment.view?.post { fragment.refreshCloudSyncTips() }
        }
    }

    private val sharedViewModel: ActivitySharedViewModel by activityViewModels()
    private var binding: MainContentBinding? = null
    /**
     * Only one listener is held; a later setOnViewPagerSelectChange call replaces it.
     */
    private var onViewPagerSelectChange: ((Int) -> Unit)? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null outside the view's
     * lifetime.
     */
    var viewPager: ViewPager2? = null
        private set

    /**
     * FragmentStateAdapter tags each page "f" plus its item id, which by default is its position.
     * This therefore finds a page only after the pager has created it.
     */
    val noteListFragment: NoteListFragment?
        get() = childFragmentManager.findFragmentByTag("f$NOTE_INDEX") as? NoteListFragment

    val todoFragment: TodoFragment?
        get() = childFragmentManager.findFragmentByTag("f$TODO_INDEX") as? TodoFragment

    /**
     * Gives 1 when to-do is deprecated, else 2. It sets the adapter's item count, bounds the
     * starting tab and decides whether the tab bar can show.
     */
    private val pageCount: Int
        get() = if (ConfigUtils.isToDoDeprecated()) 1 else 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = MainContentBinding.inflate(inflater, container, false)
        // Kept in a field so observers and companion helpers can reach the views until
        // onDestroyView clears it.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val pager = binding.vpMain
        viewPager = pager
        // The adapter is bound to this fragment, so its pages are child fragments, which is why
        // the getters search childFragmentManager.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pageCount
            override fun createFragment(position: Int): Fragment =
                if (position == TODO_INDEX) TodoFragment() else NoteListFragment()
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // LiveData dispatches even an equal value, so the guard keeps currentTabIndex
                // observers from firing again for a page that already matches.
                if (sharedViewModel.currentTabIndex.value != position) {
                    sharedViewModel.currentTabIndex.value = position
                }
                // Keeps the tab bar's checked item matching the page when the page changes by
                // swipe.
                binding.bottomMenu.menu.findItem(if (position == TODO_INDEX) R.id.to_do_list else R.id.note_list)?.isChecked = true
                onViewPagerSelectChange?.invoke(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Publishes true only in SCROLL_STATE_IDLE; dragging and settling both publish
                // false.
                sharedViewModel.viewPagerScrollStateIdle.value = state == ViewPager2.SCROLL_STATE_IDLE
            }
        })
        binding.bottomMenu.inflateMenu(R.menu.menu_note_todo_tab)
        // A tab tap only moves the pager; onPageSelected then updates currentTabIndex and the
        // checked item. Returning true marks the item as selected.
        binding.bottomMenu.setOnItemSelectedListener { item ->
            pager.currentItem = if (item.itemId == R.id.to_do_list) TODO_INDEX else NOTE_INDEX
            true
        }
        // Missing arguments give NOTE_INDEX, and the value is clamped to 0..pageCount-1. For
        // example, index 1 with pageCount 1 becomes 0.
        val tab = (arguments?.getInt(ARG_PARAM_TAB_POS, NOTE_INDEX) ?: NOTE_INDEX).coerceIn(0, pageCount - 1)
        // Switches without animation. currentTabIndex is also written directly, so the shared
        // value matches the starting tab without waiting for a page callback.
        pager.setCurrentItem(tab, false)
        sharedViewModel.currentTabIndex.value = tab

        // The dispatcher pairs this fragment with a kind number. Kind 0 routes each value to
        // onUserInputEnabledChanged, which turns swiping on or off.
        val onUserInputEnabled = ObserverDispatcher(this, 0)
        sharedViewModel.isUserInputEnabled().observe(viewLifecycleOwner) { onUserInputEnabled(it) }
        val onNoteSelectionMode = BoundDispatchFunction1(this, 1)
        sharedViewModel.noteSelectionMode.observe(viewLifecycleOwner) { onNoteSelectionMode(it) }
        val onTodoSelection = ObserverDispatchFunction1Panel(this, 3)
        sharedViewModel.todoSelectionMode.observe(viewLifecycleOwner) { onTodoSelection(it) }
        val onKitPanelShowing = ObserverDispatchFunction1(this, 2)
        KitPanelStateManager.isKitPanelAlive().observe(viewLifecycleOwner) { onKitPanelShowing(it) }
        val onRecentDeleteFolder = MultiTargetFunction(this, { updateBottomMenuVisibility() }, 1)
        sharedViewModel.isRecentDeleteFolder.observe(viewLifecycleOwner) { onRecentDeleteFolder(it) }
        // While the recent-delete state is still unknown, swiping defaults to enabled.
        if (sharedViewModel.isRecentDeleteFolder.value == null) {
            sharedViewModel.isUserInputEnabledWhenRecentDeleteFolder.value = true
        }
        // The tab bar also hides while isSearch is true.
        sharedViewModel.isSearch.observe(viewLifecycleOwner) { updateBottomMenuVisibility() }
        // The result comes back through JudgeGlobalStateCallbackImpl, which refreshes the lists'
        // sync tips on either outcome.
        CloudKitGlobalStateManager.judgePriraVelStateCheckLogin(lifecycleScope, JudgeGlobalStateCallbackImpl(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are dropped because the fragment can outlive its view; holding them would keep the
        // old view alive.
        viewPager = null
        binding = null
    }

    /**
     * A null value counts as false for each flag.
     */
    private fun isInSelectionOrPanel(): Boolean =
        sharedViewModel.noteSelectionMode.value == true ||
            sharedViewModel.todoSelectionMode.value == true ||
            KitPanelStateManager.isKitPanelAlive().value == true

    private fun updateBottomMenuVisibility() {
        // The bar shows only when no list is selecting, no kit panel is alive, no search is
        // running and both pages exist.
        updateBottomMenuVisibility(this, !isInSelectionOrPanel() && sharedViewModel.isSearch.value != true && pageCount > 1)
    }

    fun setOnViewPagerSelectChange(listener: (Int) -> Unit) {
        onViewPagerSelectChange = listener
    }

    /**
     * Opens the to-do tab when the activity was started by the to-do edit action.
     */
    fun updateView() {
        val intent = activity?.intent ?: return
        // Acts only when the to-do page exists; otherwise the intent is ignored.
        if (pageCount > 1 && IntentUtils.fromEditTodoAction(intent)) {
            viewPager?.setCurrentItem(TODO_INDEX, false)
        }
    }

    fun onRestart() {
        noteListFragment?.onRestart()
        todoFragment?.refreshResumeCloud()
    }

    fun refreshCloudSyncTips() {
        // isAdded skips pages that are not attached to a host, so refresh calls do not reach
        // detached fragments.
        noteListFragment?.takeIf { it.isAdded }?.refreshSyncTips(null)
        todoFragment?.takeIf { it.isAdded }?.refreshResumeCloud()
    }

    fun refreshNoteListTips() {
        noteListFragment?.takeIf { it.isAdded }?.refreshNoteListTips()
        todoFragment?.takeIf { it.isAdded }?.refreshNoteListTips()
    }

    override fun backToTop() {
        if (viewPager?.currentItem == TODO_INDEX) todoFragment?.backToTop() else noteListFragment?.backToTop()
    }
}
