package com.nearme.note.activity.richedit.webview

import android.content.res.Configuration
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.db.DeleteFolderCacheHolder
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.InsertBatchAttachmentHelper
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.aigc.manager.AIGCSupportManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.PocketStudioProxy
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    /**
     * Runs the insert action in lifecycleScope after the attachment limit and external-helper
     * checks pass. Every refusal or failure path calls resetInsertAttach so the insert flag does
     * not stay set.
     */
    private fun insertAttachmentChecking(
        delay: Long = 100L,
        needSetInsertAttach: Boolean = true,
        block: () -> Unit
    ) {
        lifecycleScope.launch {
            // Without rich data nothing is done, not even recording the insert-from-edit flag.
            val data = mViewModel.mRichData ?: return@launch
            if (needSetInsertAttach) {
                mViewModel.setInsertAttachFromEditMode(
                    mViewModel.mCurrentUiMode.value == 3
                )
            }
            // The wait happens before the soft input is hidden. Pass 0 or less to skip it.
            if (delay > 0) {
                delay(delay)
            }
            FocusInfoLogger.hideSoftInput(this@WVNoteViewEditFragment.activity, this@WVNoteViewEditFragment.view)
            if (reachImageLimit(data)) {
                // The same count fills both the plural selection and the placeholder in the
                // message.
                ToastUtils2.showBaseFragmentToast(
                    this@WVNoteViewEditFragment,
                    this@WVNoteViewEditFragment.context?.resources?.getQuantityString(R.plurals.attachment_limit_reached, 50, 50)
                )
                resetInsertAttach()
                // Swaps the toolbar UI mode back, since the insert did not happen.
                mRichEditor?.mToolbar?.uiMode?.swapState()
            } else if (externalHelper.isProcessing()) {
                ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.skin_preview_loading, 0)
                resetInsertAttach()
            } else {
                // Exceptions thrown by block are caught here and shown as a toast. They do not
                // reach the coroutine.
                runCatching { block() }.onFailure { throwable ->
                    NoteLoggers.untitledLogger.error("WVNoteViewEditFragment", throwable.message)
                    ToastUtils2.showFragmentToast(this@WVNoteViewEditFragment, R.string.activity_no_found, 0)
                    resetInsertAttach()
                }
            }
        }
    }

    private val insertBatchImageUtils by lazy { InsertBatchAttachmentHelper() }

    private var tableToolPanel: TableToolPanel? = null

    // Toolbar item 7 works normally when clickable; otherwise its clicks go to specialClick
    private fun interceptItemClick(isClickAble: Boolean, specialClick: View.OnClickListener? = null) {
        if (isClickAble) {
            mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, false, null))
        } else {
            mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(7, true, specialClick))
        }
    }

    // Toolbar item 9 works normally when clickable; otherwise its clicks go to specialClick
    private fun interceptItemClickDiff(isClickAble: Boolean, specialClick: View.OnClickListener? = null) {
        if (isClickAble) {
            mRichEditor?.mToolbar?.updateSpecialState(
                ToolbarState(9, false, null)
            )
        } else {
            mRichEditor?.mToolbar?.updateSpecialState(
                ToolbarState(9, true, specialClick)
            )
        }
    }

    private fun isNeedShowRichTableMenu(): Boolean {
        val largeScreen = activity?.let {
            ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, webFragmentWidth)
        } ?: false
        val isCallDetailEffectiveInWVResult = isCallDetailEffectiveInWV()
        val isFromQuickNote = activity is QuickNoteViewRichEditActivity
        // The table menu needs the top toolbar layout. It is never used for quick notes or when
        // call detail is effective in the web view.
        val isNeedShowRichTableMenu = largeScreen && !isFromQuickNote && !isCallDetailEffectiveInWVResult

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "updateToolbarSpecialState: largeScreen:$largeScreen isCallDetailEffectiveInWV:${isCallDetailEffectiveInWVResult}isQuickNote:$isFromQuickNote isNeedShowRichTableMenu:$isNeedShowRichTableMenu"
        )
        return isNeedShowRichTableMenu
    }

    private fun isLandAllScreenTable(): Boolean {
        // Requires the fragment to be attached before resources are read. Only a landscape pad in
        // full, single-pane, non-freeform display qualifies.
        if (isAdded && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                UiHelper.isDevicePad() &&
                !isInMultiWindowMode() &&
                !OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity) && !twoPane
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", " isLandAllScreenTable")
            return true
        }
        return false
    }

    private fun isAiMenuImgShouldShowWithTable(inTableState: Boolean): Boolean {
        // Either AI kit support or rewrite support value 1 enables the menu image, but never while
        // inside a table.
        return (AiKitSupportManager.isAiKitSupported() or (AIGCSupportManager.getAiRewriteSupport() == 1)) and
                !inTableState
    }

    private fun isInMultiWindowModeForQuickEdit(): Boolean {
        // Starts from the platform multi-window flag. When PocketStudio is supported, its map
        // replaces that value: two or more entries count as multi-window. If the lookup throws,
        // the platform value is kept.
        var multiWindowMode = activity?.isInMultiWindowMode == true
        runCatching {
            if (PocketStudioProxy.isPocketStudioSupported(context)) {
                val map = PocketStudioProxy.getPocketStudioMap(0)
                multiWindowMode = map != null && (map.size >= 2)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "isInMultiWindowMode,map size:${map?.size}"
                )
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isInMultiWindowMode,not support PocketStudio")
            }
        }.onFailure {
            NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "isInMultiWindowMode,get map error:${it.message}")
        }
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "isInMultiWindowModeForQuickEdit,$multiWindowMode, $isInFreeFormMode"
        )
        // Freeform windows never count as multi-window here.
        return multiWindowMode && !isInFreeFormMode
    }

    private fun isNeedSwitch(isCurrentInTableOrCell: Boolean, isNeedShowRichTableMenu: Boolean): Boolean {
        // True only when the panel exists and is not VISIBLE. A null panel gives false.
        val isTableToolPanelVisible = tableToolPanel?.takeIf { it.visibility != View.VISIBLE } != null
        val isToolbarContainerVisible =
            mRichEditor?.mToolbar?.toolbarView3?.container?.takeIf { it.visibility != View.VISIBLE } != null
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "WVNoteViewEditFragment",
            "isNeedSwitch Conditions: isCurrentInTableOrCell = $isCurrentInTableOrCell, " +
                "isTableToolPanelVisible = $isTableToolPanelVisible, " +
                "isToolbarContainerVisible = $isToolbarContainerVisible, " +
                "tableToolPanel?.isVisible = ${tableToolPanel?.isVisible}, " +
                "isLastInTableOrCell = $isLastInTableOrCell" +
                "isNeedShowRichTableMenu = $isNeedShowRichTableMenu"
        )
        // Switching happens in three cases: in a table with the panel hidden, outside a table with
        // the toolbar container hidden, or just after leaving a table. All three are overridden
        // when the large-screen table menu is shown.
        if (((isCurrentInTableOrCell && isTableToolPanelVisible) ||
                (!isCurrentInTableOrCell && isToolbarContainerVisible) ||
                (!isCurrentInTableOrCell && isLastInTableOrCell)
                    ) && !isNeedShowRichTableMenu
        ) {
            return true
        }
        return false
    }

    fun isEditPaintBarHeight(): Boolean {
        val isInFreeFormMode = OplusFlexibleWindowManagerProxy.isInFreeFormMode(activity)
        // Outside split, multi-window or freeform layouts the result is always false. A null
        // editor is measured as width 0.
        return if (twoPane || isInMultiWindowMode() || isInFreeFormMode) {
            ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))
        } else {
            false
        }
    }

    /**
     * Treats a click as fast when it lands 1 to interval-1 ms after the last accepted one. A fast
     * click does not move lastPaintMenuClickTime, so the window is measured from the last accepted
     * click. For example, an accepted click at 1000 followed by one at 1300 is fast, and the next
     * click at 1600 is not (delta 600). A delta of 0 counts as not fast.
     */
    private fun isFastPaintMenuClick(interval: Long = 500): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        val delta = currentTime - lastPaintMenuClickTime
        if (delta in 1..<interval) {
            return true
        }
        lastPaintMenuClickTime = currentTime
        return false
    }

    private fun isEncryptNote(): Boolean {
        return FolderInfo.FOLDER_GUID_ENCRYPTED == mViewModel.mRichData?.metadata?.folderGuid
    }

    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        // Both conditions must hold: the note is in the encrypted folder, and config forbids
        // syncing such notes.
        return isEncryptNote() && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()
    }

    private fun isDeletedEncryptedNote(): Boolean {
        val folderGuid = mViewModel.mRichData?.metadata?.folderGuid ?: ""
        return DeleteFolderCacheHolder.isDeletedEncryptedFolder(folderGuid)
    }

    private fun isInLargeThirdSearchOrEditMode(): Boolean {
        var result = false
        activity?.let {
            if (ScreenUtil.isLargeScreenRefinement(activity) && (isCallDetailEffectiveInWV() || isOnlyThird())) {
                // The third-party log fragment is looked up only in NoteViewRichEditActivity.
                // Other hosts leave the result false.
                if (activity is NoteViewRichEditActivity) {
                    val fragmentManager: FragmentManager =
                        (activity as NoteViewRichEditActivity).supportFragmentManager
                    val fragment = fragmentManager.findFragmentByTag("ThirdLogDetailFragment")
                    if (fragment != null && fragment is ThirdLogDetailFragment) {
                        result = fragment.isSearchMode() == true || fragment.isEditeMode()
                    }
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    "WVNoteViewEditFragment",
                    "isInLargeThirdSearchOrEditMode not isLargeScreenRefinement"
                )
            }
        }
        return result
    }

    private fun isFragmentDestroying(): Boolean {
        // Either removal from its activity or the activity finishing counts as destroying.
        return this.isRemoving || (activity?.isFinishing == true)
    }

    private var webViewContainer: NoteWebViewBridge? = null

    private var summaryController: SummaryControllerInterface? = null

    private var twoPane: Boolean = false

    private var lastPaintMenuClickTime: Long = 0

    var mRichEditor: WVRichEditor? = null

    companion object {
        /**
         * Lives in the companion object, so the value is shared by every instance of this
         * fragment, not kept per fragment.
         */
        private var isLastInTableOrCell: Boolean = false
    }
}
