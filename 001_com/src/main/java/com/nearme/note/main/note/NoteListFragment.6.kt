package com.nearme.note.main.note

import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.logic.NoteSyncProcess
import com.nearme.note.logic.NoteSyncProcessProxy
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.postValueSafe
import com.nearme.note.util.refreshCardAll
import com.ixlalor.note.R
import com.oplus.cloudkit.CloudKitSdkManager
import com.oplus.cloudkit.util.CloudKitSyncStatus
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudKitSyncGuidManagerWrapper
import com.oplus.cloudkit.view.NoneTitleSyncGuideController
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteListFragment : BaseFragment() {

    private var infoNotifyController: NoneTitleSyncGuideController? = null

    private var lastSearchList: List<String> = ArrayList()

    private var nowShowSyncTip: Boolean = false

    private var twoPane: Boolean = false

    private var isRestoreFlag: Boolean = false

    private var isQueryTextCleared: Boolean = false

    private var onlyMaskAnim: Boolean = false
    private var binding: NoteListBaseBinding? = null

    private var hasPlayAnimation = false

    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var mToolNavigationView: COUINavigationView? = null

    private var searchView: COUISearchViewAnimate? = null
    private var guideManager: CloudKitSyncGuidManagerWrapper? = null
    private var noteSyncProcess: NoteSyncProcessProxy? = null
    private var mSyncEnable: Boolean? = true

    private fun initSearchListObserver() {
        sharedViewModel.isSearch.observe(viewLifecycleOwner) {
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "sharedViewModel.isSearch.observe isSearch = $it")
            if (it) {
                isRestoreFlag = true
                isQueryTextCleared = false
                // The first emission of observeAllList is skipped because it only replays the
                // current list on subscribe; search results refresh only on later changes while
                // search mode is still on.
                var ref = true
                noteListViewModel.observeAllList(viewLifecycleOwner) { list ->
                    if (ref) {
                        ref = false
                        return@observeAllList
                    }
                    if (sharedViewModel.isSearch.value == true) {
                        noteListViewModel.search(true)
                        updateSearchNote(list)
                    }
                }
            } else {
                // Exit cleanup (animation, flags, cached search lists, attachment id) runs only
                // when the helper is still in search mode; the adapter, view model and observer
                // resets below run on every false emission.
                if (searchViewAnimatorHelper?.inSearchMode() == true) {
                    hasPlayAnimation = false
                    isRestoreFlag = false
                    isQueryTextCleared = true
                    searchViewAnimatorHelper?.animateSearchOut(onlyMaskAnim, twoPane)
                    correctSearchViewState()
                    resetMainEmptyPage()
                    lastSearchList = ArrayList()
                    noteViewModel.mLastSearchList = ArrayList()
                    noteViewModel.searchAttachmentId = ""
                }
                searchAdapter.setQueryStringList(ArrayList())
                noteListViewModel.onExitSearchMode()
                // Drops the observer registered on entering search, so list changes stop driving
                // search after exit and a later entry starts again with the skip-first logic.
                noteListViewModel.removeObserveAllList()
                // Clearing the text makes the searchText observer post an empty result list, since
                // isSearch is already false.
                noteListViewModel.searchText.postValueSafe("")
                adapter.updateFooterView()
                binding?.let {
                    binding?.noteEditModeMenuBottomBgOs16?.fixedItemContainer?.visibility = View.VISIBLE
                    binding?.noteEditMenuStubSecondary?.visibility = View.VISIBLE
                }
            }
            // Bottom bars in the recent-delete folder are recomputed on every search toggle; with
            // an empty list both bars stay hidden whether or not search is on.
            if (sharedViewModel.isRecentDeleteFolder.value == true) {
                if (noteListViewModel.richNoteItemList.value?.isEmpty() == true) {
                    mToolNavigationView?.visibility = View.GONE
                    mToolNavigationViewSecondary?.visibility = View.GONE
                } else {
                    // With a non-empty recent-delete list the primary bar hides during search and
                    // returns on exit, while the secondary bar keeps whatever visibility it had.
                    mToolNavigationView?.visibility = if (it) View.GONE else View.VISIBLE
                }
                setOS16BottomMenuBgSameToNav()
            }
        }
        noteListViewModel.searchText.observe(viewLifecycleOwner) { text ->
            if (!text.isNullOrEmpty() && sharedViewModel.isSearch.value == true) {
                noteListViewModel.search(text)
            } else {
                noteListViewModel.noteItemSearchList.postValueSafe(ArrayList())
            }
        }
        NoteListViewModel.isShowPermissionsTips().observe(viewLifecycleOwner) { permissionsTips ->
            if (permissionsTips) {
                if (FolderInfo.FOLDER_GUID_RECENT_DELETE != (requireActivity().getSelectFolder() as FolderInfo?)?.guid) {
                    adapter.hideHeaderViewNoteTips()
                }
            }
        }

        noteListViewModel.noteItemSearchList.observe(viewLifecycleOwner) { noteItemSearchList ->
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "noteListViewModel.noteItemSearchList.observe noteItemSearchList.size = ${noteItemSearchList.size}")
            val searchText = searchView?.searchView?.query
            // An empty query returns before any visibility change, so clearing the text leaves the
            // result and empty views as they were.
            if (searchText.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(3, "NoteListFragment", "searchText is null or empty");
                return@observe
            }

            if (sharedViewModel.isSearch.value != true) {
                if (noteListViewModel.isSupportAiAsk()) {
                    //询问ai时，不显示空页面
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                } else {
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.GONE
                }
            } else {
                if (noteItemSearchList.isEmpty()) {
                    if (noteListViewModel.isSupportAiAsk()) {
                        //支持询问ai，展示列表询问ai信息
                        searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                        searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                    } else {
                        // Before the animator helper finishes init the empty container is kept
                        // INVISIBLE instead of VISIBLE, so it holds layout space without showing.
                        if (searchViewAnimatorHelper?.initFinished == false) {
                            searchViewAnimatorHelper?.emptyContainer?.visibility = View.INVISIBLE
                        } else {
                            searchViewAnimatorHelper?.emptyContainer?.visibility = View.VISIBLE
                        }
                        searchViewAnimatorHelper?.resultList?.visibility = View.GONE
                        // The no-result animation plays once per run of empty results; a non-empty
                        // result or leaving search resets hasPlayAnimation so the next empty
                        // result plays it again.
                        if (!hasPlayAnimation) {
                            searchViewAnimatorHelper?.noSearchResultLottie?.playAnimation()
                            hasPlayAnimation = true
                        }
                    }
                } else {
                    hasPlayAnimation = false
                    searchViewAnimatorHelper?.emptyContainer?.visibility = View.GONE
                    searchViewAnimatorHelper?.resultList?.visibility = View.VISIBLE
                }
            }

            //显示结果
            searchAdapter.setQueryStringList(noteListViewModel.searchList)
            searchAdapter.setSearchNoteItems(noteItemSearchList, noteListViewModel.isSupportAiAsk())
        }

    }

    private fun initSyncGuideManagerWrapper() {
        val isAgreeExtra: Boolean = PrivacyPolicyHelper.isAgreeExtra()
        val isAgreeCloudSync: Boolean = PrivacyPolicyHelper.isAgreeCloudSync()
        // The privacy flags are read before this guard but only used below, so a second call
        // returns without creating another wrapper or starting another sync process.
        if (guideManager != null) return;
        guideManager = CloudKitSyncGuidManagerWrapper(this, infoNotifyController, true, null, object: CloudKitSyncGuidManager.SyncFinishListener {
            override fun onSyncFinish(syncStatus: CloudKitSyncStatus) {
                nowShowSyncTip = true
                setSubtitleViewVisibility()
                refreshCardAll(context)
            }

            override fun onSyncFinishSubtitleChange() {
                nowShowSyncTip = false
                setSubtitleViewVisibility()
            }

            override fun onSyncing() {
                nowShowSyncTip = true
                setSubtitleViewVisibility()
            }
        })
        updateTitle()
        context?.let {
            // When the check on the cloud package name is true, sync is marked disabled in the
            // view model; the sync process below may still be started.
            if (com.oplus.epona.e.e(requireContext(), "com.heytap.cloud")) {
                noteListViewModel.syncEnable.value = false
            }
        }

        //未同意隐私政策时，不能云同步
        if (isAgreeExtra || isAgreeCloudSync || !ConfigUtils.isUseCloudKit() || ConfigUtils.isExport()) {
            noteSyncProcess = guideManager?.startSyncProcess(activity, this, object : NoteSyncProcess.CloudSyncStateCallback {
                override fun refreshModuleState(isSupport: Boolean) {}

                override fun refreshViewState(syncState: Int) {
                    NoteLoggers.untitledLogger.log(3, "NoteListFragment", "refreshViewState canSyncToCloud = $syncState")
                    // With CloudKit, sync counts as possible only above
                    // CloudKitSdkManager.cloudKitCloseState; otherwise any state above 0 counts.
                    val canSyncToCloud = if (ConfigUtils.isUseCloudKit()) {
                        syncState > CloudKitSdkManager.cloudKitCloseState
                    } else {
                        syncState > 0
                    }

                    // The callback can arrive when lifecycleScope can no longer launch; the catch
                    // logs the failure instead of letting it escape the callback.
                    try {
                        // syncStateChanged runs on Dispatchers.Default, off the main thread.
                        lifecycleScope.launch(Dispatchers.Default) {
                            syncStateChanged(canSyncToCloud)
                        }
                    } catch (t: Throwable) {
                        NoteLoggers.untitledLogger.e("NoteListFragment", "refreshViewState error ${t.message}")
                    }
                }
            })
        } else {
            mSyncEnable = false
            // Shows the tip card and closes cloud sync when privacy consent is missing, leaving
            // noteSyncProcess null.
            showCloudSyncTipCard(true)
            closeCloudSyncIfPrivacyNotAgreed()
        }

    }

    // 初始化搜索图标
    private fun initToolBarSearchView(search: MenuItem?) {
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "initToolBarSearchView ")
        val searchView = search?.actionView
        if (searchView is COUISearchViewAnimate) {
            // Two-pane uses dp_16 on both sides; single-pane uses the COUI toolbar start and end
            // paddings.
            if (twoPane) {
                searchView.setPaddingRelative(searchView.context.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_16), 0, searchView.context.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.dp_16), 0)
            } else {
                searchView.setPaddingRelative(
                    searchView.context.resources.getDimensionPixelOffset(
                        R.dimen.coui_search_view_padding_start_in_toolbar
                    ),
                    0,
                    searchView.context.resources.getDimensionPixelOffset(
                        R.dimen.coui_search_view_padding_end_in_toolbar
                    ),
                    0
                )
            }
            searchView.setSearchAnimateType(0)
            searchView.setSearchBackgroundColor(
                searchView.resources.getColorStateList(
                    com.ixlalor.note.R.color.coui_color_container8, null
                )
            )

            searchView.functionalButton.setOnClickListener {
                // Leaving search from the functional button goes through checkAIGCState, and
                // isSearch is set to false only inside its callback.
                checkAIGCState("functionalButton click", null, false) {
                    sharedViewModel.isSearch.value = false
                }
            }
            searchView.setQueryHint(getString(com.ixlalor.note.R.string.memo_search_hint))
            NoteLoggers.untitledLogger.log(3, "NoteListFragment", "initToolBarSearchView end")
        }
    }

}
