package com.nearme.note.activity.richedit.webview

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.SplitScreenHelper
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.past.ClipBoardNotePastManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.utils.ToastUtils
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.note.view.bubbletips.CallContentTipsManager
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.WebViewContainerCallback
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.statistics.OplusTrack
import com.oplus.support.dmp.aiask.utils.DensityUtils
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView

/**
 * 备忘录编辑界面，适配WebView容器
 */
open class WVNoteViewEditFragment : BaseFragment(), WebViewContainerCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    private companion object {
        private const val TAG = "WVNoteViewEditFragment"
        private val CONTENT_WIDTH_520_PX: Int = DensityUtils.dp2px(520)
        private var lastAddPaintTime = 0L
        /**
         * These helpers build a new instance on every call rather than caching one.
         */
        private fun keyboardManager() = KeyComboFactory()
        /**
         * Each call creates a new main-looper Handler, so separate calls do not share a message
         * queue.
         */
        private fun mHandler() = Handler(Looper.getMainLooper())
        private fun mViewModel(mainFragment: WVNoteViewEditFragment): ViewModelStoreOwner {
            // A top-level fragment shares its ViewModel store with the activity. A nested fragment
            // uses its own store.
            return if (mainFragment.parentFragment == null) {
                mainFragment.requireActivity()
            } else {
                mainFragment
            }
        }

        private fun mUiHelper() = WVNoteViewEditFragmentUiHelper()

        private fun mSplitScreenHelper(fragment: WVNoteViewEditFragment) = SplitScreenHelper(WVSplitScreenListenerImpl(fragment))
        private fun mDialogFactory(fragment: WVNoteViewEditFragment) = DialogFactory(fragment.activity, fragment)
        private fun mBubbleTipManager(fragment: WVNoteViewEditFragment) = BubbleTipManager.getInstance(fragment.activity)
        private fun mCallContentTipsManager(fragment: WVNoteViewEditFragment) = CallContentTipsManager.getInstance(fragment.activity)
        private fun mNotePastManager(fragment: WVNoteViewEditFragment) = ClipBoardNotePastManager(fragment)

        // 画笔工具板关闭时：退出覆盖模式、保存并上报画笔统计
        private fun mPaintToolKitCloseListener(fragment: WVNoteViewEditFragment) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "model:${fragment.mViewModel.mCurrentUiMode.value}")
            if (fragment is WVQuickNoteViewEditFragment) {
                fragment.mRichEditor?.absToolbar?.getToolbarView()?.visibility = View.VISIBLE
                fragment.mRichEditor?.absToolbar?.getContentView()?.alpha = 1.0F
            }
            val newPaintPresenter = fragment.newPaintPresenter
            // While scrollScaling is true, closing the toolkit changes nothing here. The button,
            // the UI mode, the save and the statistics are all left as they are.
            if (newPaintPresenter != null && !newPaintPresenter.scrollScaling) {
                fragment.changePaintButton()
                // Saving and statistics happen only when leaving overlay mode. After enterViewMode
                // this branch is not re-entered on a later close.
                if (fragment.mViewModel.mCurrentUiMode.isOverlayMode()) {
                    fragment.mViewModel.mCurrentUiMode.enterViewMode()
                    val activity = fragment.activity
                    // The doodle is saved only while the activity is not finishing. Statistics are
                    // still reported either way.
                    if (activity != null && !activity.isFinishing) {
                        fragment.saveNoteAndDoodle(isFinishing = false, saveDoodle = true)
                    }
                    StatisticsUtils.setEventNoteComplete(MyApplication.getAppContext())
                    OplusTrack.onCommon(MyApplication.getAppContext(), "2001033", "event_click_complete_paint_number", null)
                    val paintHeight = fragment.mPaintView?.paintHeight ?: 0
                    // Divides two Ints before multiplying by 0.45F, so the page count is truncated
                    // first. For example, a paintHeight of 3000 and a width of 1000 give 3 * 0.45
                    // = 1.35. The ceiling below then reports 2.0. A null width falls back to 1,
                    // and a width of 0 would throw.
                    val pageNumber = paintHeight / (fragment.mPaintView?.width ?: 1) * 0.45F
                    val pageContext = MyApplication.getAppContext()
                    val ceilPageNumber = Math.ceil(pageNumber.toDouble())
                    val pageMap = HashMap<String, String>()
                    pageMap["key_paint_page_number"] = ceilPageNumber.toString()
                    OplusTrack.onCommon(pageContext, "2001033", "event_paint_page_number", pageMap)
                    fragment.mCoverDoodlePresenter?.let { presenter ->
                        val heightContext = MyApplication.getAppContext()
                        val noteHeight = presenter.getNoteHeight()
                        val heightMap = HashMap<String, String>()
                        heightMap["key_detail_page_total_height"] = noteHeight.toString()
                        OplusTrack.onCommon(heightContext, "2001033", "event_detail_page_total_height", heightMap)
                    }
                }
                // Tips are dismissed 100 ms later, on the web view's queue, instead of
                // immediately. If mRichRecyclerView is null, the tips are never dismissed here.
                fragment.mRichRecyclerView?.postDelayed({ dismissToolKitTips(fragment) }, 100L)
                fragment.mCoverDoodlePresenter?.correctingDoodle()
            }
        }

        private fun dismissToolKitTips(fragment: WVNoteViewEditFragment) {
            if (fragment.popToolKit?.isShowing == true) {
                fragment.popToolKit?.dismissTips()
            }
        }

        private fun needClearFocusMessage(fragment: WVNoteViewEditFragment): String {
            return "needClearFocus :${fragment.mUiHelper.isAigcDialogShowing}, aigcInProcess:${fragment.mViewModel.aigcInProcess} ${fragment.isAigcHideSoftInput}"
        }

        private fun needClearFocusSpeechDialogMessage(fragment: WVNoteViewEditFragment): String {
            return "needClearFocus isShowSpeechDialog:${fragment.isShowSpeechDialog}"
        }

        private fun needKeepFocusAtStopMessage(): String = "needKeepFocusAtStop showTableColorPanel: true"
    }

    private fun isOnlyUpdateContentNeed(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isOnlyUpdateContentNeed: markNeedUpdateContent=$markNeedUpdateContent, fromNoteList=${mViewModel.fromNoteList}, mIsFromQuickNoteViewAdd=${mViewModel.mIsFromQuickNoteViewAdd}")
        // Any one of the three flags is enough to restrict the update to content only.
        return markNeedUpdateContent || mViewModel.fromNoteList || mViewModel.mIsFromQuickNoteViewAdd
    }

    private var mRotation = 0

    private var mRichEditor: WVRichEditor? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private var mPaintView: CoverPaintView? = null

    private var mToolkitView: ToolkitView? = null

    private val isPadWith: Boolean
        get() {
            val contentWidth = mRichEditor?.width ?: 0
            // The width must be at least 1 and at least 520 dp in px. A missing editor counts as
            // width 0, so it is never pad width.
            return contentWidth >= 1 && contentWidth >= CONTENT_WIDTH_520_PX
        }

    var markNeedUpdateContent = false

    private var twoPane = false

    private var summaryController: SummaryControllerInterface? = null
    private fun isSummaryNoteCompleted(): Boolean {
        // This is true while regenerate is showing, a summary is in progress, or the summary is
        // saving. A null controller counts as false for its two checks.
        return summaryController?.summaryStateUiHelper?.isSummaryRegenerateItemShowing == true || checkIsDoingSummary() || summaryController?.isInSaving == true
    }

    private var mRichRecyclerView: WebView? = null

    var popToolKit: WVToolKitPopupWindow? = null

    /**
     * 当前正在编辑的画笔附件信息
     */
    var editingPaintInfo: PaintInfo? = null

    /**
     * 待裁剪的附件ID，用于在保存完成后启动裁剪
     */
    private var mPendingCropAfterSave: String? = null

    private var isAigcHideSoftInput = false

    private var isShowSpeechDialog = false

    // 距离上次添加画笔不足800ms
    private fun isRecentPaintAdd(): Boolean = System.currentTimeMillis() - lastAddPaintTime < 800L

    internal fun isToolbarVisibleWhenInOverlayMode(): Boolean = ToolbarShowHelper.isMediumScreenWidth(UiHelper.px2dp(mRichEditor?.width ?: 0))

    // zone 为 7 时工具板位于底部
    internal fun isToolkitExpandInBottom(): Boolean {
        val contentWidth = mRichEditor?.width ?: 0
        if (!isPaintMode) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: not paint mode")
            return false
        }

        // 先尝试获取当前toolkit位置，如果当前位置为0则获取上次的位置
        val toolKitZone = popToolKit?.getToolKitZone() ?: 0
        val zone = if (toolKitZone == 0) {
            val lastZone = mToolkitView?.moveParam ?: 0
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: last zone=$lastZone")
            lastZone
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: current zone=$toolKitZone")
            toolKitZone
        }

        val inBottomZone = zone == 7
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isToolkitExpandInBottom: large screen，contentW=$contentWidth，zone=$zone，返回$inBottomZone")
        return inBottomZone
    }

    /**
     * && binds tighter than ||. This is true for two-pane in portrait or reverse portrait, or for
     * multi-window only in ROTATION_0.
     */
    private fun isSpecialStateToolkit(): Boolean = (mRotation == Surface.ROTATION_0 || mRotation == Surface.ROTATION_180) && twoPane || mRotation == Surface.ROTATION_0 && isInMultiWindowMode

    private fun isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL


    /**
     * A missing setting defaults to 0, which means not in super power save mode.
     */
    private fun isSuperPowerSaveMode(): Boolean = Settings.System.getInt(MyApplication.getAppContext().contentResolver, "super_powersave_mode_state", 0) == 1

    /**
     * 记录待裁剪的附件ID并进入view模式，等待保存完成后再启动裁剪
     */
    private fun launchCropActivity() {
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 开始启动裁剪Activity")

            val paintInfo = editingPaintInfo
            if (paintInfo == null) {
                NoteLoggers.untitledLogger.error(TAG, "crop_paint_tag launchCropActivity editingPaintInfo为空，退出")
                return
            }

            val attachId = paintInfo.attachId
            // A null or empty attach ID leaves mPendingCropAfterSave untouched and the UI mode
            // unchanged.
            if (attachId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.error(TAG, "crop_paint_tag launchCropActivity attachId为空，退出")
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 获取到attachId=$attachId")

            val currentUiMode = mViewModel.mCurrentUiMode.value
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 当前UI模式=${currentUiMode}")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 当前editingPaintInfo.backgroundType=${paintInfo.backgroundType}")

            // 设置标志，标记需要在保存完成后启动裁剪
            mPendingCropAfterSave = attachId
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 设置待裁剪标志: mPendingCropAfterSave=$attachId")

            // 进入view模式，将触发savePaintInner
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity 准备调用enterViewMode，将自动触发savePaintInner")
            // This must come after the flag is set, because entering view mode triggers the save
            // that reads mPendingCropAfterSave.
            mViewModel.mCurrentUiMode.enterViewMode()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "crop_paint_tag launchCropActivity enterViewMode调用完成，等待savePaintInner回调")
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "crop_paint_tag launchCropActivity 发生异常", e)
            // 启动失败时清除标志
            mPendingCropAfterSave = null
        }
    }

    private fun moveRichNoteToNewFolder(preFolder: Folder?, newFolder: Folder, isEncrypt: Boolean) {
        DataStatisticsHelper.noteUserOps(TAG, "01010202", mViewModel.mRichData?.metadata)
        context?.let {
            OplusTrack.onCommon(
                it, "2001001", "event_move_note", hashMapOf("move_note_type" to 1.toString())
            )
        }
        if (isEncrypt) {
            UiHelper.showEncryptOrDecryptTips(context, true, newFolder.name)
        } else {
            ToastUtils.show(this, R.string.richnote_move_success_toast, 0)
        }
        // The encryption state is updated before the detail folder is changed and before the note
        // is saved below.
        mViewModel.updateNoteEncrypt(lifecycleScope, preFolder, newFolder)
        noteBookViewModel.updateCurrentDetailFolder(context, newFolder)
        // Leaving this folder marks the note's metadata with moveOutFromPaintFolder = 1. The
        // marker is persisted by the save that follows.
        if (preFolder?.guid == "00000000_0000_0000_0000_000000000006") {
            mViewModel.mRichData?.metadata?.extra?.apply { moveOutFromPaintFolder = 1 }
        }
        // The toast is suppressed because a move toast or encrypt tip has already been shown
        // above.
        saveNoteAndDoodle(needShowToast = false)
    }

}
