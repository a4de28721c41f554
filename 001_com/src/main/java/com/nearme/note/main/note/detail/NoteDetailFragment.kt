/*
 * Hosts the note detail pane: it shows an empty-state layout and, through a NoteDetailManager that
 * ManagerFactory picks by note type (TEXT or PAINT), swaps the child editor for the selected note.
 * When the view is created it registers LiveData observers on the activity-scoped NoteViewModel
 * and ActivitySharedViewModel, plus a local broadcast receiver, and each observer forwards its
 * event to the manager for the current noteType. On a new selection, noteType is updated first,
 * then the previous type's manager runs handleBeforeRemove before the new type's manager gets
 * selectedNote. A dispatch token and a pending flag delay that swap briefly when a paint note is
 * left after exiting freeform window mode. A save-completion fallback raises an atomic flag,
 * waits, and posts the save-finished broadcast itself if nothing has cleared the flag.
 */
package com.nearme.note.main.note.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.note.NoteViewModel
import com.nearme.note.main.note.OnBackPressedHandler
import com.nearme.note.main.note.SelectedRichNoteInfo
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.StatusBarUtil
import com.ixlalor.note.R
import com.oplus.note.databinding.EmptyStateBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Folder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NoteDetailFragment : Fragment(), OnBackPressedHandler {

    companion object {
        /**
         * Wait in startSaveCompletionTimeoutFallback before it checks whether the save-finished
         * broadcast has arrived.
         */
        private const val DELAY_TIME = 1000L

        /**
         * Pause before swapping managers when leaving a paint note just after freeform mode ended.
         */
        private const val DELAY_REPLACE_PAINT_FRAGMENT = 30L

        const val COUNT_100 = 100L

        const val TAG = "NoteDetailFragment"

        @JvmStatic
        fun newInstance(): NoteDetailFragment {
            val args = Bundle()
            val fragment = NoteDetailFragment()
            fragment.arguments = args
            return fragment
        }

        /** The detail's edit mode changed: the status and navigation bars are set for the page again. */
        @JvmStatic
        fun onEditModeChanged(fragment: NoteDetailFragment, isEditMode: Boolean): Any {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onEditModeChanged $isEditMode")
            fragment.changeStatusBarColor()
            // Unit is returned only to satisfy the declared Any return type.
            return Unit
        }

        /** The changed note and its notebook, as the detail's note-data observer takes them. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun noteDataChangedObserver(fragment: NoteDetailFragment, data: Pair<*, *>?) {
            // The generic cast is unchecked, so a Pair with other element types passes here and
            // only fails with ClassCastException when data.first is read as a RichNoteItem.
            fragment.noteDataChangedObserver(data as Pair<RichNoteItem, Folder?>?)
        }
    }

    /**
     * Set in registerBroadcastReceiver and nulled on unregister, so a second unregister call does
     * nothing.
     */
    private var localReceiver: BroadcastReceiver? = null

    /**
     * Incremented on every selection; a delayed replacement proceeds only if the value it captured
     * is still current.
     */
    private var replaceDispatchToken = 0

    /**
     * True when the view was rebuilt from saved state; the next note-data change is dropped once
     * and the flag is cleared.
     */
    private var isRecreate = false

    /**
     * Both view models use requireActivity as owner, so they are shared with other fragments of
     * the same activity.
     */
    val sharedViewModel by viewModels<ActivitySharedViewModel>(
        ownerProducer = ::sharedViewModelOwner,
    )

    val noteViewModel by viewModels<NoteViewModel>(
        ownerProducer = ::noteViewModelOwner,
    )

    /**
     * Chooses which manager getManager returns; it is saved under "noteType" and reset from each
     * selected note's paintData.
     */
    var noteType = NoteDetailManager.NoteType.TEXT

    var isCoverPaint = false

    /**
     * Holds the latest selection even when selectedRichNoteObserver returns early.
     */
    var noteInfoTemp: SelectedRichNoteInfo? = null

    @Suppress("devcp:BanBindingAdapterField")
    var binding: EmptyStateBinding? = null

    private val managerFactory = ManagerFactory(this)

    private var mInitFinished = false

    private var mEmptyPageHelper: ImageHelper? = null

    /**
     * Atomic flag that the timeout fallback raises; it is cleared by the receiver or when the
     * fallback finishes.
     */
    private val isSaveCompletionTimeoutActive = AtomicBoolean(false)

    /**
     * Freeform state at the last check, updated in onCreate, on each selection and in
     * onMultiWindowModeChanged.
     */
    private var lastFreeFormWindowMode = false

    /**
     * Set when a multi-window change shows freeform was left; the next selection reads it and
     * clears it.
     */
    private var pendingDelayPaintReplaceForWindowSwitch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so the first selection has a previous window mode to compare against.
        lastFreeFormWindowMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        try {
            // valueOf throws for an unknown name; the catch below swallows it, leaving noteType at
            // its TEXT default.
            savedInstanceState?.getString("noteType")?.let {
                noteType = NoteDetailManager.NoteType.valueOf(it)
            }
        } catch (_: Throwable) { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreateView")
        binding = EmptyStateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored by enum name so onCreate can restore it with valueOf.
        outState.putString("noteType", noteType.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onViewCreated")

        binding?.emptyContentLottie?.alpha = 1F

        mEmptyPageHelper = ImageHelper(requireActivity())
        binding?.let {
            // The helper gets the root, container and animation view plus a 30dp offset, falling
            // back to 0 when no context is attached.
            mEmptyPageHelper?.init(
                it.root,
                it.emptyContainer,
                it.emptyContentLottie,
                context?.resources?.getDimensionPixelSize(R.dimen.dp_30) ?: 0,
            )

            // When the helper finishes a layout calculation, markInitFinished sets mInitFinished.
            mEmptyPageHelper?.calculateFinishCallBack = {
                markInitFinished(it)
            }
        }


        // A non-null saved state marks this view as recreated, which makes noteDataChangedObserver
        // skip one event.
        isRecreate = savedInstanceState != null

        // Observers are registered before the receiver, and all observers are tied to
        // viewLifecycleOwner.
        initiateObservers()
        registerBroadcastReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is removed in onDestroy, while registration happens in onViewCreated.
        unregisterBroadcastReceiver()
    }

    private fun isSearchObserve() {
        sharedViewModel.isSearch.observe(viewLifecycleOwner, ::isSearchObserver)
    }

    private fun isSearchObserver(isOnSearch: Boolean) {
        getManager().searchChange(isOnSearch)
    }

    private fun noteDataChangedObserve() {
        noteViewModel.noteDataChanged.observe(viewLifecycleOwner, ::noteDataChangedObserver)
    }

    private fun noteDataChangedObserver(data: Pair<RichNoteItem, Folder?>?) {
        NoteLoggers.untitledLogger.error(TAG, "noteDataChangedObserve $isResumed $isRecreate")
        if (!isResumed) {
            // only need receive in resume state
            return
        }
        // First data change after a recreation is consumed here without reaching the manager.
        if (isRecreate) {
            isRecreate = false
            return
        }
        // Note and folder are passed on as they are and may be null.
        getManager().noteDataChanged(data?.first, data?.second)
    }

    private fun sortRuleChangedObserve() {
        noteViewModel.sortRuleChanged.observe(viewLifecycleOwner, ::sortRuleChangedObserver)
    }

    internal fun sortRuleChangedObserver(ruleType: Int) {
        getManager().sortRuleChanged(ruleType)
    }

    /**
     * A null item leaves noteType unchanged; a non-null paintData selects PAINT, anything else
     * TEXT.
     */
    private fun updateNoteType(data: RichNoteItem?) {
        data?.let {
            noteType = if (it.paintData != null) {
                NoteDetailManager.NoteType.PAINT
            } else {
                NoteDetailManager.NoteType.TEXT
            }
        }
    }

    private fun notifyDetailSaveDataObserve() {
        noteViewModel.notifyDetailSaveData.observe(
            viewLifecycleOwner,
            ::notifyDetailSaveDataObserver,
        )
    }

    internal fun notifyDetailSaveDataObserver(itemId: Int?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notify detail save note data, itemId=$itemId")
        // An itemId of 0 means nothing to save and is skipped; a null value is skipped as well.
        if (itemId != null && itemId != 0) {
            getManager().detailSaveData(itemId)
        }
    }

    private fun turnToAllNoteFolderObserve() {
        sharedViewModel.turnToAllNoteFolder.observe(viewLifecycleOwner, ::turnToAllNoteFolderObserver)
    }

    private fun turnToAllNoteFolderObserver(isFirst: Boolean?) {
        // Only a true value acts; false and null are ignored.
        if (isFirst ==true){
            // The empty container is shown only when the note count is known and above zero, while
            // the editor container is always hidden.
            if (noteViewModel.noteCount.value != null && noteViewModel.noteCount.value!! > 0) {
                binding?.emptyContainer?.visibility = View.VISIBLE
            }
            binding?.fragmentContainer?.visibility = View.GONE
        }
    }

    private fun selectedRichNoteObserve() {
        noteViewModel.observeSelectedRichNote(viewLifecycleOwner, ::selectedRichNoteObserver)
        val selectedNote = noteViewModel.selectedRichNote
        // For a paint note already selected, the view model is asked to notify the selection info
        // again after observation starts.
        if (selectedNote != null && selectedNote.isPaintNote) {
            noteViewModel.notifySelectedRichNoteInfoChanged()
        }
    }

    fun selectedRichNoteObserver(it: SelectedRichNoteInfo?) {
        // The captured token identifies this dispatch; any later selection increments the field
        // and invalidates it.
        val dispatchToken = ++replaceDispatchToken
        noteInfoTemp = it
        // Previous type and window mode are captured before updateNoteType and the field update
        // overwrite them.
        val previousType = noteType
        val previousWindowMode = lastFreeFormWindowMode
        val currentWindowMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        updateNoteType(it?.note)
        lastFreeFormWindowMode = currentWindowMode

        changeStatusBarColor()

        val untitledLogger = NoteLoggers.untitledLogger
        untitledLogger.log(Log.DEBUG, TAG, "observeSelectedRichNote info:${it?.note?.noteId}")
        // A non-null text-note selection is dropped while not resumed, after noteType and
        // lastFreeFormWindowMode have already been updated and before the pending flag is cleared.
        if (this@NoteDetailFragment.lifecycle.currentState != Lifecycle.State.RESUMED && it != null && noteViewModel.selectedRichNote?.isTextNote() == true) {
            untitledLogger.log(Log.DEBUG, TAG, "detailFragment lifecycle ${this@NoteDetailFragment.lifecycle.currentState}")
            return
        }

        // Example: the last note was PAINT and freeform was on at the last check but is off now,
        // so the swap waits 30 ms; the pending flag covers the case where onMultiWindowModeChanged
        // already recorded the exit.
        val shouldDelayPaintReplace = previousType == NoteDetailManager.NoteType.PAINT &&
            (pendingDelayPaintReplaceForWindowSwitch || (previousWindowMode && !currentWindowMode))
        pendingDelayPaintReplaceForWindowSwitch = false

        if (shouldDelayPaintReplace) {
            untitledLogger.log(Log.DEBUG, TAG, "delay paint replace $DELAY_REPLACE_PAINT_FRAGMENT" + "ms")
            viewLifecycleOwner.lifecycleScope.launch {
                delay(DELAY_REPLACE_PAINT_FRAGMENT)
                // Example: this dispatch captured token 5, another selection arrives during the
                // delay and the field becomes 6, so this replacement is skipped.
                if (!isAdded || dispatchToken != replaceDispatchToken) {
                    untitledLogger.log(
                        3,
                        TAG,
                        "skip delayed paint replace, isAdded=$isAdded, dispatchToken=$dispatchToken, replaceDispatchToken=$replaceDispatchToken",
                    )
                    return@launch
                }
                // The old type's manager is cleaned up before the new type's manager shows the
                // note, in both branches.
                getManager(previousType).handleBeforeRemove()
                getManager().selectedNote(it)
            }
        } else {
            getManager(previousType).handleBeforeRemove()
            getManager().selectedNote(it)
        }
    }

    private fun changeStatusBarColor() {
        activity?.let {
            // The status bar is made translucent, and light bar icons are requested only when the
            // activity is not in dark mode.
            StatusBarUtil.translucentStatusBar(it.window, true, !DarkModeUtil.isDarkMode(it))
            it.window?.let { window ->
                val windowsInsetsControllerCompat = WindowCompat.getInsetsController(window, window.decorView)
                val isLightMode = !DarkModeUtil.isDarkMode(it)
                windowsInsetsControllerCompat.isAppearanceLightStatusBars = isLightMode
                windowsInsetsControllerCompat.isAppearanceLightNavigationBars = isLightMode
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the manager for the current noteType.
        getManager().handleActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResume")
        // Repositions the empty view only if it is visible.
        updateEmptyViewPosition()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "${TAG} onConfigurationChanged")
        // After a configuration change, the reposition is posted 100 ms later rather than at once.
        updateEmptyViewPosition(true)
    }

    fun onFragmentSelected() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFragmentSelected")
        updateEmptyViewPosition()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val currentWindowMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // Leaving freeform outside a selection is recorded so the next selection delays the paint
        // swap.
        if (lastFreeFormWindowMode && !currentWindowMode) {
            pendingDelayPaintReplaceForWindowSwitch = true
        }
        lastFreeFormWindowMode = currentWindowMode
    }

    private fun initiateObservers() {
        selectedRichNoteObserve()
        noteDataChangedObserve()
        sortRuleChangedObserve()
        notifyDetailSaveDataObserve()
        isSearchObserve()
        turnToAllNoteFolderObserve()
    }

    fun getHandPaintFragment(): HandPaintNoteFragment? {
        // Returns null while detached; otherwise the manager looks the child up by tag.
        return if (!isAdded) {
            null
        } else {
            getManager().findFragmentByTag(
                "HandPaintNoteFragment",
            ) as? HandPaintNoteFragment
        }
    }

    val noteViewEditFragment: WVNoteViewEditFragment? get() {
        return if (!isAdded) null else getManager().findFragmentByTag(
            "WVNoteViewEditFragment",
        ) as? WVNoteViewEditFragment
    }

    val noteViewCoverPaintEditFragment: WVNoteViewEditFragmentCoverPaint? get() {
        return if (!isAdded) null else getManager().findFragmentByTag(
            "WVNoteViewEditFragmentCoverPaint",
        ) as? WVNoteViewEditFragmentCoverPaint
    }

    override fun onBackPressed(): Boolean {
        // Returns false only when both calls yield null, for example when neither child exists;
        // any non-null result returns true whatever its value.
        getHandPaintFragment()?.onBackPressed() ?: noteViewEditFragment?.navigationAction()
            ?: return false
        return true
    }

    private fun removeFragment(fragment: Fragment) {
        getManager().removeFragment(fragment)
    }

    fun removeCoverFragment() {
        // The lookup goes straight to childFragmentManager, but removal still goes through the
        // current manager.
        val fragment = childFragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
        if (fragment is WVNoteViewEditFragmentCoverPaint) {
            removeFragment(fragment)
        }
    }


    /**
     * The manager is looked up by the type argument, which defaults to the current noteType,
     * so getManager(previousType) returns the manager for the previously shown type.
     */
    private fun getManager(type: NoteDetailManager.NoteType = noteType): NoteDetailManager {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getManager type:$type, noteType:$noteType")
        return managerFactory.getManager(type)
    }

    fun undoEvent() {
        noteViewEditFragment?.undoEvent()
    }

    /**
     * Scoped to the activity, so this throws if called while the fragment is detached.
     */
    private fun sharedViewModelOwner(): ViewModelStoreOwner = requireActivity()

    internal fun noteViewModelOwner(): ViewModelStoreOwner = requireActivity()

    /**
     * Called from the helper's calculation callback; the string argument does not affect the flag.
     */
    internal fun markInitFinished(it: String) {
        mInitFinished = true
    }

    private fun updateEmptyViewPosition(needDelay: Boolean = false) {
        binding?.emptyContainer?.let {
            if (it.visibility == View.VISIBLE) {
                // Example: after a configuration change needDelay is true, so the callback is
                // posted 100 ms later; otherwise it is posted with 0 delay.
                val delay = if (needDelay) 100L else 0L
                binding?.let { safeBinding ->
                    safeBinding.root.postDelayed({ updateEmptyViewPositionCallback(safeBinding) }, delay)
                }
            }
        }
    }

    private fun updateEmptyViewPositionCallback(p: EmptyStateBinding) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEmptyViewPosition")
        // Recomputes the empty view layout from the current binding views.
        mEmptyPageHelper?.calculate(p.root, p.emptyContainer, p.emptyContentLottie)
    }

    private fun registerBroadcastReceiver() {
        localReceiver = LocalReceiver()
        val intentFilter = IntentFilter()
        // Only the save-finished action is received.
        intentFilter.addAction("oplus.intent.action.SAVE_NOTE_FINISHED")
        LocalBroadcastManager.getInstance(
            requireContext(),
        ).registerReceiver(localReceiver!!, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        localReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
            localReceiver = null
        }
    }

    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Broadcasts arriving while the fragment is detached are ignored.
                if (!isAdded) return
                val action = it.action
                when (action) {
                    "oplus.intent.action.SAVE_NOTE_FINISHED" -> {
                        // Reset timeout flag when we receive the actual completion event
                        isSaveCompletionTimeoutActive.set(false)
                        NoteLoggers.untitledLogger
                            .log(Log.DEBUG, TAG, "Received ACTION_SAVE_NOTE_FINISHED, reset timeout flag")
                        return
                    }
                }
            }
        }
    }

    /**
     * Starts a timeout fallback to ensure save completion is signaled
     * even if the save operation doesn't send the expected broadcast.
     * Only starts the timeout if there's actually a pending save operation.
     */
    fun startSaveCompletionTimeoutFallback() {
        // Prevent multiple timeout fallbacks from being started
        if (isSaveCompletionTimeoutActive.get()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Save completion timeout fallback already active, skipping")
            return
        }

        // Check if there's actually a pending save operation
        val currentItemId = noteViewModel.notifyDetailSaveData.value
        if (currentItemId == null || currentItemId == 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "No pending itemId to process, skipping timeout fallback")
            return
        }

        // The flag is raised before launching, so a second call inside the wait returns early.
        isSaveCompletionTimeoutActive.set(true)

        // Uses the fragment's lifecycleScope, not the view's, so the wait outlives view recreation
        // until the fragment is destroyed.
        lifecycleScope.launch {
            delay(DELAY_TIME) // Wait for 1 second

            // Check if fragment is still attached before accessing LiveData or context
            if (!isAdded) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Fragment not attached, skipping timeout fallback")
                isSaveCompletionTimeoutActive.set(false)
                return@launch
            }

            // Double-check if timeout is still active (completion may have occurred during the delay)
            if (!isSaveCompletionTimeoutActive.get()) {
                return@launch
            }

            // Check if there's still a pending itemId and it matches our original check
            val pendingItemId = noteViewModel.notifyDetailSaveData.value
            // Example: itemId 7 when the fallback started and still 7 after one second sends the
            // broadcast; 8 or null skips it.
            if (pendingItemId != null && pendingItemId == currentItemId) {
                // Timeout fallback: send completion broadcast and reset flag
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Save completion event timeout, sending fallback broadcast for itemId=$currentItemId")

                // Send fallback broadcast before resetting flag
                val localIntent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                // The broadcast also reaches this fragment's own LocalReceiver, which clears the
                // flag.
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(localIntent)
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ItemId changed or cleared during timeout, skipping fallback. Original=$currentItemId, Current=$pendingItemId")
            }

            // Reset timeout flag
            isSaveCompletionTimeoutActive.set(false)
        }
    }

}
