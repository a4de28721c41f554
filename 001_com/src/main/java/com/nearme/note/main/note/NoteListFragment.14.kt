package com.nearme.note.main.note

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.HandPaintNoteActivity
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.cloudkit.CloudKitGlobalStateManager
import com.oplus.cloudkit.view.SyncGuideController
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.repo.note.entity.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class NoteListFragment : BaseFragment() {

    private var behavior: PrimaryTitleBehavior? = null
    private var binding: NoteListBaseBinding? = null
    private var changeSort = false
    private var imeVisible = false
    private var infoNotifyController: SyncGuideController? = null
    private var isOnResume = false
    private var isSwitchGrideModing = false
    private var isSyncing = false
    private var loadingDialog: Dialog? = null
    private var mOS16ToolNavigationBg: View? = null
    private var mPlaceHolderViewHeight = 0
    internal var mSyncEnable: Boolean? = null
    private var mToolNavigationView: COUINavigationView? = null
    private var mToolNavigationViewSecondary: COUINavigationView? = null
    private var nowShowSyncTip = false
    internal var searchView: COUISearchViewAnimate? = null
    private var windowInsetsBottomValue = 0

    internal val sharedViewModel by viewModels<ActivitySharedViewModel>({ requireActivity() })

    private fun setOS16BottomMenuBg() {
        if (!ConfigUtils.isToDoDeprecated()) {
            return
        }

        NoteLoggers.untitledLogger.log(3, TAG, "setOS16BottomMenuBg")

        // The background is shown if either the primary or the secondary navigation view is
        // visible.
        var show = mToolNavigationView?.visibility == View.VISIBLE
        if (!show) {
            show = mToolNavigationViewSecondary?.visibility == View.VISIBLE
        }

        if (!show) {
            mOS16ToolNavigationBg?.visibility = View.GONE
            return
        }

        val params = mOS16ToolNavigationBg?.layoutParams as? ViewGroup.MarginLayoutParams
        // The background height follows the bottom window inset, so it covers the area below the
        // navigation bar.
        params?.height = windowInsetsBottomValue
        mOS16ToolNavigationBg?.layoutParams = params

        mOS16ToolNavigationBg?.visibility = View.VISIBLE
    }

    private fun setOS16BottomMenuBgSameToNav() {
        NoteLoggers.untitledLogger.log(3, TAG, "setOS16BottomMenuBgSameToNav")

        if (!ConfigUtils.isToDoDeprecated()) {
            return
        }

        // The height is refreshed only when the primary navigation view is visible; the background
        // then copies that view's visibility, including GONE or INVISIBLE.
        if (mToolNavigationView?.visibility == View.VISIBLE) {
            setOS16BottomMenuBg()
        }

        // Assumes mToolNavigationView is set once this path is reached; a null view throws here.
        mOS16ToolNavigationBg?.visibility = mToolNavigationView!!.visibility
    }

    private fun setSearchHint() {
        val folder = sharedViewModel.folder.value as? FolderInfo
        if (folder == null) {
            NoteLoggers.untitledLogger.log(3, TAG, "setSearchHint folder is null")
            return
        }
        // Only encrypted == 1 counts as a private folder; any other value uses the normal search
        // hint.
        val isEncrypted = folder.encrypted == 1
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "setSearchHint isEncrypted:${isEncrypted},${folder.name}",
        )
        val searchHint = if (isEncrypted) {
            getString(R.string.search_private_note)
        } else {
            getString(R.string.memo_search_hint)
        }
        searchView?.setQueryHint(searchHint)
    }

    private fun setSubtitleViewVisibility() {
        NoteLoggers.untitledLogger.log(3, TAG, "setSubtitleViewVisibility")
        // With CloudKit the refresh root view is measured, otherwise the parent view, which the
        // cast requires to be a TextView.
        val scrollView: View? = if (ConfigUtils.isUseCloudKit()) {
            binding?.refresh?.rootView
        } else {
            binding?.parentView as TextView
        }
        getMSubTitleViewHelper().updateSubtitleViewHeight(
            scrollView = scrollView,
            adapter = getAdapter(),
            behavior = behavior,
            mRefreshEnable = getNoteListViewModel().refreshEnable,
            hasNotes = getAllNoteCounts() > 0,
            emptyViewHeight = mPlaceHolderViewHeight,
            nowShowSyncTip = nowShowSyncTip,
        )
    }

    private fun setupLoadingObserver() {
        lifecycleScope.launch(Dispatchers.Main) {
            // isLoading is debounced by LOADING_DIALOG_DELAY_TIME (1000 ms), so a loading state
            // that clears within one second never shows the dialog; collectLatest drops a pending
            // update when a newer value arrives.
            getNoteListViewModel()
                .isLoading()
                .debounce(LOADING_DIALOG_DELAY_TIME)
                .collectLatest { loading ->
                    if (loading) {
                        showLoadingDataDialog()
                    } else {
                        hideLoadingDataDialog()
                    }
                }
        }
    }

    private fun showCloudSyncTipCard(hasNotes: Boolean, showCallBack: ((Boolean) -> Unit)? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            NoteLoggers.untitledLogger.log(3, TAG, "resetMainEmptyPageAndSyncTips sync")
            // Login is checked on the IO dispatcher and app presence on Default, one after the
            // other, before any UI decision on Main.
            val loginFlag = withContext(Dispatchers.IO) {
                checkLogin()
            }
            val appInstallFlag = withContext(Dispatchers.Default) {
                checkAppInstalled()
            }
            var notOpenSyncFlag = false
            // Sync counts as not opened only for a logged-in user whose cloud state is missing or
            // disabled; a logged-out user keeps notOpenSyncFlag false.
            if (loginFlag) { // 登录了
                if (CloudKitGlobalStateManager.getGlobalState()?.isCloudEnabled() != true) { // 没有打开同步
                    notOpenSyncFlag = true
                }
            }
            // Any one of these conditions hides the tip card and reports false to the callback;
            // the missing-app check applies only while the fragment still has a context.
            if (OsConfigurations.isPrivacyEnabled() ||
                (context != null && !appInstallFlag) ||
                notOpenSyncFlag ||
                !ConfigUtils.isUseCloudKit()
            ) {
                showCallBack?.invoke(false)
            } else {
                withContext(Dispatchers.Default) {
                    showCloudSyncTipInternal(hasNotes, loginFlag, showCallBack)
                }
            }
            // Runs on both branches, so the sync guide state is refreshed whether or not the tip
            // card was shown.
            infoNotifyController?.updateSyncGuideState(!isEditMode(), mSyncEnable == true)
        }
    }

    internal fun showLoadingDataDialog() {
        // The existing dialog is hidden before anything else, so a repeated call re-checks the
        // show conditions below instead of leaving a stale dialog up.
        hideLoadingDataDialog()
        if (loadingDialog == null && context != null) {
            val message = context?.getString(R.string.loading_huge_data)
            val builder = COUIRotatingDialogBuilder(context, message)
            loadingDialog = builder.show()

            // Falls back to 0 px margins when the context is gone; the cast assumes the builder's
            // message view sits in a LinearLayout.
            val padding = context?.resources?.getDimensionPixelOffset(R.dimen.dp_8) ?: 0
            builder.messageView.layoutParams =
                (builder.messageView.layoutParams as LinearLayout.LayoutParams).apply {
                    marginStart = padding
                    marginEnd = padding
                }
        }

        // The dialog is shown only while the fragment is resumed, no sync is running and search is
        // not active; `isSearch.value == false` is also false when the value is null, so an unset
        // search state suppresses the dialog.
        if (loadingDialog?.isShowing == false && !isSyncing && isOnResume && sharedViewModel.isSearch.value == false) {
            loadingDialog?.show()
        }

        NoteLoggers.untitledLogger.log(3, TAG, "showLoadingDataDialog isSyncing=$isSyncing")
    }

    private val showSearchSoftInputRunnable by lazy {
        Runnable {
            // If the keyboard is already visible, nothing is done, so focus and the input request
            // are not repeated.
            if (imeVisible) return@Runnable
            searchView?.searchView?.searchAutoComplete?.apply {
                requestFocus()
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take the soft keyboard; a failure
                // here is only logged and the keyboard request still runs.
                kotlin.runCatching {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }.onFailure {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "clearFlags: FLAG_ALT_FOCUSABLE_IM, e = ${it.message}",
                    )
                }
                val imm = MyApplication.appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(this, 0)
            }
        }
    }

    private fun startPaintIfNeed(
        note: RichNoteItem?,
        searchedIds: ArrayList<String>?,
        effect: Bundle? = null,
    ): Boolean {
        // Returns false when the note or its paint data is absent, so the caller falls through to
        // opening the regular note.
        val paintData = note?.paintData ?: return false
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "start to HandPaintNoteActivity",
        )
        HandPaintNoteActivity.startNewPaint(
            context,
            paintData.id,
            paintData.folderGuid,
            paintData.recycleTime > 0,
            searchedIds,
            effect,
        )
        return true
    }

    private fun startSettingsActivity(act: Activity) {
        lifecycleScope.launch {
            act.openSettings()
        }
    }

    private fun startToActivity(
        note: RichNoteItem,
        folderGuid: String?,
        folderName: String?,
        searchedIds: ArrayList<String>?,
        toThirdLogDetail: Boolean = false,
        searchId: String? = "",
        effect: Bundle? = null,
    ) {
        // Paint notes open the hand paint screen; other notes open through their data, and a note
        // without data is only logged.
        if (!startPaintIfNeed(note, searchedIds, effect)) {
            val data = note.data
            if (data != null) {
                startToActivity(
                    data,
                    folderGuid,
                    folderName,
                    searchedIds,
                    toThirdLogDetail,
                    searchId,
                    effect,
                )
            } else {
                NoteLoggers.untitledLogger.log(3, TAG, "startToActivity note is null")
            }
        }
    }

    /**
     * 切换列表模型
     *
     * @param gridMode true 网格模式， false 单列模型
     */
    private fun switchAdapterMode(gridMode: Boolean) {
        sharedViewModel.noteMode.value = gridMode
        updateToolbarMenuByMode(gridMode)
    }

    /**
     * 切换排序规则
     */
    private fun switchAdapterSortRule(sortRule: Int = 1) {
        // Ignored when the fragment is detached or while a grid-mode switch is running.
        if (isAdded.not()) return
        if (isSwitchGrideModing) return

        if (getNoteListViewModel().sortRule.value != sortRule) {
            // Any rule other than 0 is stored as 1, for example 5 becomes 1.
            val newSortRule = if (sortRule == 0) 0 else 1
            StatisticsUtils.setEventSortRule(
                newSortRule,
                context!!.getSharedPreferences(
                    "note_mode",
                    Context.MODE_PRIVATE,
                ).getInt("home_page_mode", 0) == 1,
            )

            // changeSort is set before the new rule is published, so observers of sortRule can
            // tell the update came from a user sort change.
            changeSort = true
            getNoteListViewModel().sortRule.value = newSortRule
            // Home-screen cards are told to refresh so they follow the new ordering.
            NoteCardWidgetProvider.getInstance().postUIToCard(false)
        }
    }

    companion object {
        private const val TAG = "NoteListFragment"

        private const val LOADING_DIALOG_DELAY_TIME = 1000L
    }
}
