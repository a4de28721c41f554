package com.nearme.note.main.note

import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.nearme.note.control.list.NoteListHelper
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.BaseFragment
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.Injector
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.TodoOfflineGuiderHelper
import com.nearme.note.view.refresh.BounceCallBack
import com.oplus.cloud.utils.PrefUtils
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.cloudkit.view.CloudKitSyncGuideFacade
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.search.NoteSearchManager
import com.oplus.note.search.NoteSearchService
import com.oplus.notes.webview.cache.api.WebViewProxyCacheApi
import com.nearme.note.main.note.NoteListRefreshTask
import com.nearme.note.main.note.NoteListUpdateTask
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null
    private var guideManager: CloudKitSyncGuideFacade? = null
    private var infoNotifyController: SyncGuideController? = null
    private var isOnResume: Boolean = false
    private var leftFadeAlphaAnimator: ObjectAnimator? = null
    private var localReceiver: LocalReceiver? = null
    private var mCallBack: BounceCallBack? = null
    private var mDialogFactory: DialogFactory? = null
    private var mEmptyContentPageHelper: ImageHelper? = null
    private var mInZoomWindowState: Boolean = false
    private var mNoteListHelper: NoteListHelper? = null
    private var mSearchPageHelper: ImageHelper? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var preWindowWidthSize: WindowWidthSizeClass? = null
    private var rightFadeAlphaAnimator: ObjectAnimator? = null
    private var searchView: COUISearchViewAnimate? = null
    private var thirdLogListener: ThirdLogNoteManager.StatusChangeListener? = null
    private var todoGuiderHelper: TodoOfflineGuiderHelper? = null
    private var isFirstOnResume: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        this.binding = NoteListBaseBinding.inflate(
            inflater,
            container,
            false
        )
        this.binding?.apply {
            lifecycleOwner = this@NoteListFragment
            viewModel = this@NoteListFragment.noteMarginViewModel
        }
        return this.binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending list update so it cannot run against a destroyed fragment.
        view?.removeCallbacks(updateNoteListCallback)
        mDialogFactory?.let {
            it.onDestory()
            mDialogFactory = null
        }
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            Injector.injectFactory<WebViewProxyCacheApi?>()?.removeDestroyListener(
                webViewForceDestroyListener)
        }
        mNoteListHelper?.onBack()
        mNoteListHelper?.onDestroy()

        noteSyncProcess?.release()

        localReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }

        // The card view's dialog factory and the shared hideCardStatus hook are cleared so the
        // static controller does not keep this fragment's card alive.
        infoNotifyController?.cloudSyncCard?.also {
            val cardView = it.cardView
            cardView.dialogFactory?.onDestory()
            cardView.dialogFactory = null
            CloudKitCardController.hideCardStatus = null
            it.cardStatus = null
        }
        // Listeners are detached and the overflow menu hidden before the views go away, so no
        // callback or popup outlives the fragment.
        searchView?.searchView?.setOnQueryTextListener(null)
        binding?.tabDividerLine?.setOnMenuItemClickListener(null)

        binding?.tabDividerLine?.hideOverflowMenu();

        unregisterChooseNotebookListener()
        unRegisterRecentDelNoteObserver(activity)
        activity?.supportFragmentManager?.removeOnBackStackChangedListener(
            notebookFragmentBackStackListener)
    }

    override fun onDestroyView() {
        // Cleared before super.onDestroyView so the popup dismiss callback cannot fire into a view
        // being torn down.
        binding?.tabDividerLine?.setPopupWindowOnDismissListener(null)
        super.onDestroyView()
        hideLoadingDataDialog()
        revokeDragToWeChatPermission(context)
        todoGuiderHelper?.onDestroy()
        guideManager?.release()
        binding?.noteEditMenuStubSecondary?.layoutManager = null
        mCallBack = null
        // Running fade animators are cancelled and dropped so they do not touch views after
        // destruction.
        leftFadeAlphaAnimator?.cancel()
        leftFadeAlphaAnimator = null
        rightFadeAlphaAnimator?.cancel()
        rightFadeAlphaAnimator = null
        ThirdLogNoteManager.getInstance().unRegisterStatuesChangeListener(thirdLogListener)
        adapter.mQuestionViewHelper
        searchAdapter.release()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "folder onMultiWindowModeChanged")
        // The refresh is posted 100 ms later so it runs after the window has been laid out in its
        // new mode.
        binding?.headerRoot?.postDelayed(NoteListRefreshTask(1, this@NoteListFragment), 100)
        resetMainEmptyPage()
    }

    override fun onPause() {
        isOnResume = false
        super.onPause()
        hideLoadingDataDialog()
    }

    fun onRestart() {
        // Does nothing when the fragment is not attached, since the cloud refresh needs a host.
        if (!isAdded) return
        refreshResumeCloud()
        val isInFreeform = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onRestart isZoomWindowState=$isInFreeform, mInZoomWindowState=$mInZoomWindowState")
    }

    override fun onResume() {
        isOnResume = true
        super.onResume()
        mNoteListHelper?.onResume()
        resetHourFormat()
        // In the recent delete folder a null list keeps the bottom bar, shown only outside search,
        // while an empty list hides both navigation views.
        if (sharedViewModel.isRecentDeleteFolder.value == true) {
            val list = noteListViewModel.richNoteItemList.value
            if (list == null || list.isNotEmpty()) {
                mToolNavigationView?.visibility =
                    if (sharedViewModel.isSearch.value != true) View.VISIBLE else View.GONE
            } else {
                mToolNavigationView?.visibility = View.GONE
                mToolNavigationViewSecondary?.visibility = View.GONE
            }
            setOS16BottomMenuBgSameToNav()
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onResume")
        // Soft input is enabled again when resuming into an active search so the keyboard can come
        // back.
        if (sharedViewModel.isSearch.value == true) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        }

        // The first resume skips the empty page and sync tip refresh, because onViewCreated and
        // the observers already set them up; later resumes recompute them from the current item
        // count.
        if (!isFirstOnResume) {
            var dataIsNotNull: Boolean = adapter.noteItemCount != 0
            NoteFeatureUtil.setIsFirstInApp(isFirstOnResume)
            resetMainEmptyPageAndSyncTips(dataIsNotNull)
        }
        // After the first resume the first-in-app flag is always set to false.
        NoteFeatureUtil.setIsFirstInApp(isFirstOnResume)
        isFirstOnResume = false
        ensureFabIsVisibleWithDelay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When a dialog is up, its type and extra go into the view model so the restored fragment
        // can show it again; otherwise all three dialog fields are reset so no stale dialog comes
        // back.
        if (mDialogFactory?.lastDialog?.isShowing == true && mDialogFactory != null) {
            outState.putBoolean("dialog_rebuild_tag", true)
            noteListViewModel.dialogType = mDialogFactory!!.dialogType
            noteListViewModel.dialogExtra = mDialogFactory?.dialogExtra
        } else {
            noteListViewModel.createDialog = false
            noteListViewModel.dialogType = 0
            noteListViewModel.dialogExtra = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Matches the listener added in onStop so it does not stay attached while the fragment is
        // visible.
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled) {
            Injector.injectFactory<WebViewProxyCacheApi?>()
                ?.removeDestroyListener(webViewForceDestroyListener)
        }
    }

    override fun onStop() {
        super.onStop()
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onStop")
        // The WebView destroy listener is only attached when the activity is really stopping, not
        // during a configuration change, and onStart detaches it again on return.
        if (WebViewProxyCacheApi.DebugFlags.webViewCacheEnabled && !requireActivity().isChangingConfigurations) {
            Injector.injectFactory<WebViewProxyCacheApi?>()
                ?.addDestroyListener(webViewForceDestroyListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initiateWindowInsets()
        //rebuild dialog
        if (savedInstanceState != null) {
            noteListViewModel.createDialog = savedInstanceState.getBoolean("dialog_rebuild_tag", false)
        }

        mSearchPageHelper = ImageHelper(requireActivity())
        mEmptyContentPageHelper = ImageHelper(requireActivity())
        initiateToolbar()
        initNoteBookLabel()
        initiateAISpaceDragView()
        initiateNoteItemListView(savedInstanceState)
        initBehavior()
        // Posted to run after the root view has had its first layout pass.
        binding?.root?.post(NoteListUpdateTask(0, this@NoteListFragment))
        initRefreshView()
        initiateEmptyPage()
        initiateObservers()
        initSearchListObserver()
        initRefreshAndPermissionObserver()
        initCallBack()
        var huInputChangeListener = AiKitUpperScreenScrollHandler(1)
        // hand the speech log info provider to the registered searcher, if any
        (NoteSearchManager.searchers[0] as NoteSearchService?)?.setCallback(
            huInputChangeListener)
        setupLoadingObserver()

        // Kept to compare against later window size classes.
        preWindowWidthSize = activity?.let { activity ->
            ResponsiveUiHelper2.getWindowSizeClass(activity, null)
        }

        restoreNotebookFragmentIfExists()
        noteListViewModel.initRichNoteItemListObserve(viewLifecycleOwner)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
            "onViewStateRestored")
        //dont recover search state from fragment
        sharedViewModel.isSearch.value = false
    }



    fun openNote(
        guid: String, isSearch: Boolean, toThirdLogDetail: Boolean, attachmentId: String,
        force: Boolean, animationEffects: Bundle?
    ) {
        // The lookup runs in a coroutine tied to the fragment lifecycle, so it stops if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            val targetItem =
                noteListViewModel.findRichNoteItem(guid, isSearch)

            if (targetItem != null) {
                // Notes listed under this preference key count as a to-do list view in statistics
                // before opening.
                val todoFolder = PrefUtils.getStringSet(
                    context, "todo_note_id_list"
                )
                if (todoFolder != null && todoFolder.contains(guid)) {
                    StatisticsUtils.setTodoListNoteView(context)
                }
                openNote(
                    targetItem,
                    toThirdLogDetail,
                    attachmentId,
                    force,
                    animationEffects
                )
            } else {
                NoteLoggers.defaultLogger.log(Log.DEBUG, "NoteListFragment",
                    "no matched result")
            }

        }
    }

    /**
     * Recomputes the empty page and sync tips from whether the adapter currently has any notes.
     */
    fun refreshNoteListTips(){
        var dataIsNotNull: Boolean = adapter.noteItemCount != 0
        resetMainEmptyPageAndSyncTips(dataIsNotNull)
    }

}
