package com.nearme.note.activity.richedit.webview

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.thirdlog.RetryCounter
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.util.ForwardEventHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Detail fragment that hosts the WebView rich editor and handwriting layer, and handles skin
 * scaling, summary actions, table overflow and start/stop of panels and receivers.
 */
class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener
{

    companion object {
        private const val TAG = "WVNoteViewEditFragment"

        // paint to show while entering the  detail if needs
        private var mCurrentPaint: Paint? = null

        /**
         * 标识当前显示的 Fragment
         * 在 WVNoteViewEditFragment#onStart 中赋值
         */
        var currentFragmentHash: Int = 0
            private set
    }

    private var mRichEditor: WVRichEditor? = null
    private var mPaintView: CoverPaintView? = null
    private var mAdapter: WVAdapter? = null

    /** 手写编辑 Presenter */
    var newPaintPresenter: NewPaintPresenter? = null

    var webViewContainer: NoteWebViewBridge? = null

    private var isClickAudioToDetail = false // 是否从录音条目点击跳转过来的标志
    var isSpeechClick = false

    private var twoPane = false

    var richTextToolPanel: RichTextToolPanel? = null

    private var mIsShowVioceToast = false

    var skinWindow: NoteDetailSkinWindow? = null

    private var popToolKit: WVToolKitPopupWindow? = null

    // 记录当前笔记的缩放比例
    private var skinScale = 0f

    /** 划词工具面板点击 AIKIT 入口时保存的选中信息 */
    var aikitSelectionInfo: SelectionInfo? = null

    private var summaryController: SummaryControllerInterface? = null

    private var forwardEventHelper: ForwardEventHelper? = null

    private var isShowSpeechDialog = false // 是否正在显示语音识别弹窗

    // 是否正在检查权限
    private var isCheckingPermissions: Boolean = false

    private var toolkitScreenshotReceiver: LocalReceiver? = null


    override fun onSkinScaleChanged(scale: Float) {
        NoteLoggers.untitledLogger.d(TAG, "paint_tag WVNoteViewEditFragment onSkinScaleChanged: old=$skinScale, new=$scale")
        // The new scale is kept before the background zoom is updated so later redraws use the
        // same value.
        skinScale = scale
        // 同步缩放比例到 PaintView 的背景绘制
        mPaintView?.paintEditBgDrawHelper?.second?.zoom = scale
        NoteLoggers.untitledLogger.d(TAG, "paint_tag WVNoteViewEditFragment 皮肤缩放更新完成: skinScale=${this.skinScale}")
        skinWindow?.hideSkinWindow()

        // The layout switch and the width request run in a coroutine tied to this fragment's
        // lifecycle and stop with it.
        lifecycleScope.launch {
            skinWindow?.switchLayoutType(isPadWith())
            // 重新获取内容块宽度
            newPaintPresenter?.getBlockContentWidth(
                webViewContainer,
                WVNoteViewEditFragmentValueFunction(0, this@WVNoteViewEditFragment)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Lets other code tell which fragment instance is showing.
        currentFragmentHash = this.hashCode()
        NoteLoggers.untitledLogger.d(TAG, "--onStart--${this.hashCode()}")
        currentFragmentHash = this.hashCode()

        forwardEventHelper?.onStart()

        // When the editor asks to keep its panel, the fragment stays in its current mode and
        // toolbar mode on return.
        if (mRichEditor?.shouldKeepPanel() != true) {
            if (mViewModel.mCurrentUiMode.isEditMode()) {
                //如果不是九宫格工具模式，则进入查看模式
                if (mRichEditor?.mToolbar?.toolbarView3?.toolbarUiMode?.isStateNine() != true) {
                    enterViewMode()
                }
            }

            if (mRichEditor?.mToolbar?.currentMode == 7) {
                mRichEditor?.mToolbar?.onModeChanged(1)
            }
        }
        mRichEditor?.mToolbar?.setStarted(true)
        mRichEditor?.changePanelStopState(0);
        mPaintView?.post(WVFragmentTaskRunnable(1, this))
        activity?.let {
            mSplitScreenHelper.onStart(it, lifecycleScope)
        } ?: NoteLoggers.untitledLogger.d(TAG, "not attached to an activity")


        // Registered on every start and removed again in onStop.
        registerBaiduInputShareLocalReceiver()
        mUiHelper.registerScreenshotReceiver(context, toolkitScreenshotReceiver)
        hideQuickInputMenu()
    }

    override fun onStop() {
        super.onStop()
        aikitSelectionInfo = null; NoteLoggers.untitledLogger.d(TAG, "--onStop--")
        if (isClickAudioToDetail) {
            audioPlayViewModel.setKeepPlayingAudio(true)
        }
        if (twoPane && mRichEditor?.mToolbar?.uiMode?.isStateNine() == true) {
            webViewContainer?.getCanvasState(null)
        }
        mRichEditor?.mToolbar?.setStarted(false);
        /* 统一关闭工具面板的颜色选择弹窗 */
        richTextToolPanel?.let { panel ->
            panel.colorPickerWindowSecondary?.let { window ->
                if (window.isShowing) window.dismiss()
            }
            panel.colorPickerWindow?.let { window ->
                if (window.isShowing) window.dismiss()
            }
        }
        // The preview state is kept in the view model before preview may be turned off below, so
        // it can be restored later.
        mViewModel.previewStatus = mPaintView?.previewStatus == true
        if (sharedViewModel.getCurrentTabIndex().value != 1) {
            mPaintView?.setPreview(false)
        }
        // 清除进入其他界面的标志位
        isClickAudioToDetail = false
        isSpeechClick = false
        // Shown at most once per flag setting, and only when there is content that was saved.
        if (mIsShowVioceToast && !mViewModel.mRichData.isEmpty()) {
            mIsShowVioceToast = false
            ToastUtils2.showFragmentToastWithDuration(
                this,
                R.string.speech_interrupted_save_data_toast,
                Toast.LENGTH_SHORT
            )
        }
        // 离开当前页面移除禁止黑屏标志
        SplitScreenWatcher.removeNoteCheckScreenOn(requireContext(), hashCode().toString())
        mSplitScreenHelper.onStop(requireActivity(), lifecycleScope)
        if (popToolKit?.isShowing == true) {
            // Stored in the companion object so it outlives this fragment instance; it is only
            // taken while the toolkit popup is showing.
            mCurrentPaint = mPaintView?.currentPaint
        }
        // The cursor stays visible while the speech dialog is open or focus must be kept, so input
        // can continue after returning.
        if (!isShowSpeechDialog && !needKeepFocusAtStop()) {
            mAdapter?.clearCursorVisible()
        }
        // While permissions are being checked, onStop is skipped for the panel so it is not marked
        // as stopped.
        if (!isCheckingPermissions) {
            mRichEditor?.changePanelStopState(1);
        }

        // Unregistered here to pair with the registrations in onStart, so receivers are only
        // active between start and stop.
        unRegisterBaiduInputShareLocalReceiver()
        mUiHelper.unregisterScreenshotReceiver(context, toolkitScreenshotReceiver)
    }

    /**
     * summary ui: Cancel
     */
    override fun onSummaryCancelClick() {
        summaryController?.getSummaryStateUiHelper()?.cancelSummary()
        StatisticsUtils.setEventGenerateCompleted(MyApplication.appContext)
    }

    /**
     * summary ui: Retry
     */
    override fun onSummaryRetryClick() {
        if (RetryCounter.hasAvailableCount()) {
            //重新生成摘要流程
            summaryController?.setStreamEndAndReloadNote(false)
            summaryController?.getSummaryStateUiHelper()?.retry(
                mViewModel.mRichData?.noteGuid
            )
        } else {
            // The toast is launched on the lifecycle scope, so it is dropped if the fragment is
            // gone.
            lifecycleScope.launch {
                context?.let {
                    ToastUtils2.showToastWithRes(it, 0, R.string.summary_generate_limit)
                }
            }
        }
        // The count is read again after a retry may have used one, so statistics get the value
        // after the click.
        eventStatisticsOnRetryClick(RetryCounter.hasAvailableCount())
        StatisticsUtils.setEventGenerateAgain(MyApplication.appContext)
    }

    fun onSummaryServiceUnbind() {
        mViewModel.mRichData?.let {
            // Without a note guid there is nothing to unbind, so it returns with no work.
            val noteGuid = it.noteGuid ?: return
            // The unbind work runs on the IO dispatcher so it does not block the main thread.
            lifecycleScope.launch (Dispatchers.IO) {
                unbindSummaryServiceLaunched(noteGuid, this@WVNoteViewEditFragment)
            }
        }

    }

    /**
     * summary ui: Stop
     */
    override fun onSummaryStopClick() {
        // 重新生成次数已用完，展示重新生成次数已用完Dialog
        if (RetryCounter.isLastCount()) {
            // On the last count a dialog is shown instead of stopping the stream.
            lifecycleScope.launch {
                mDialogFactory.value.showDialog(28, null)
            }
        } else {
            summaryController?.also {
                // Stopping is only requested while a summary is still streaming.
                if (it.isSummaryStreaming()) {
                    //取消摘要流程
                    it.getSummaryStateUiHelper()?.stopSummary()
                }
            }
        }
        StatisticsUtils.setEventSummaryStopClick()
    }

    override fun onTableCellContentOverflow() {
        // Posted through the lifecycle scope so the toast is shown on the main thread and only
        // while the fragment is alive.
        lifecycleScope.launch {
            NoteLoggers.untitledLogger.d(TAG, "onCellContentOverflow")
            RichUiHelper.showToast(context?.applicationContext, R.string.table_limit_word_count)
        }
    }

}
