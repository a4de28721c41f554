package com.nearme.note.activity.richedit.webview

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.EventData
import com.nearme.note.util.ForwardEventHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.superlink.safeToInt
import com.oplus.note.util.encryptnote.EncryptHelper
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private var mPaintView: CoverPaintView? = null
    private var mRichEditor: WVRichEditor? = null
    private var mRichRecyclerView: WebView? = null

    private var runner: DelayDialogRunner? = null
    private var shareDialog: Dialog? = null

    // 富文本控件
    internal var richTextToolPanel: RichTextToolPanel? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private fun doPictureCapture(
        paths: ArrayList<String?>,
        tableFullWidth: Int = -1,
        isExceed: Boolean = false,
        captureType: Int,
        touchShareBgColor: Int? = null,
        externalCallback: WVCaptureScreenHelper.CaptureCallback? = null
    ) {
        // The width is changed only when the content exceeds the view and a positive table width
        // is known. The default of -1 never triggers the change.
        val changeWebViewWidth = isExceed && tableFullWidth > 0
        // 需要临时改变 WebView 宽度时，记录原始宽度以便恢复
        val originWidth = if (changeWebViewWidth) {
            // If the WebView or its layout params are missing, MATCH_PARENT is recorded as the
            // width to restore. When no width change happens, 0 is passed and is not used as a
            // width.
            mRichRecyclerView?.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            0
        }
        // Without a container there is nothing to capture, so the method returns before any
        // callback is created.
        val iWebViewContainer = webViewContainer ?: return

        val callback = PictureCaptureCallback(
            this, externalCallback, changeWebViewWidth, captureType,
            iWebViewContainer, tableFullWidth, paths, originWidth
        )

        lifecycleScope.launch {
            wvCaptureScreenHelper.captureWebView(
                iWebViewContainer,
                mRichRecyclerView,
                mViewModel.mRichData?.title?.text.isNullOrEmpty(),
                mPaintView,
                captureType,
                if (captureType == 1) touchShareBgColor else null,
                callback
            )
        }
    }

    /**
     * 实际执行加密笔记
     */
    internal fun doRealEncrypt(ctx: Context) {
        lifecycleScope.launch {
            // The coroutine can resume after the fragment is detached, so it stops here rather
            // than touching view models or the host.
            if (!isAdded) {
                NoteLoggers.logger.log(5, "WVNoteViewEditFragment", "doRealEncrypt return")
                return@launch
            }
            val isEncrypted = noteBookViewModel.isCurrentDetailFolderEncrypted()
            val hasChosenFolder = notebookAgent.hasChosenFolder()
            // Encryption runs directly only when the current folder is not yet encrypted and a
            // folder has been chosen. Every other case goes through the login check first.
            if (!isEncrypted && hasChosenFolder) {
                withContext(Dispatchers.Main) { EncryptHelper.encryptOnMainThread(this@WVNoteViewEditFragment) }
            } else {
                // The login state is read on the IO dispatcher, keeping that lookup off the main
                // thread.
                val isLogin = withContext(Dispatchers.IO) { ctx.isLoggedIn() }
                EncryptHelper.b(ctx, isLogin, !isEncrypted, FragmentSupplier2(this@WVNoteViewEditFragment))
            }
        }
    }

    private fun doRealShowDialog() {
        // 关闭 popview
        richTextToolPanel?.dismissPopups()

        val context = requireContext()
        // The storage and in-call checks both return before any dialog data is prepared. This way
        // no background work starts when the dialog cannot be shown.
        val showStorageNotEnoughTips = mUiHelper.showStorageNotEnoughTips(context)
        if (showStorageNotEnoughTips) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "storage space not enough")
            return
        }
        if (showAudioInCallTips()) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "Audio mode is in call")
            return
        }

        // IO 线程准备数据后回到主线程显示
        lifecycleScope.launch {
            // The dialog is shown only after the data preparation completes, because the two
            // withContext calls run in sequence.
            withContext(Dispatchers.IO) { notebookAgent.prepareDialogData() }
            withContext(Dispatchers.Main) { notebookAgent.showDialog() }
        }
    }

    private fun doSelectRange(event: EventData) {
        // Only non-empty events select a range. Empty events are handled by the cursor path in
        // doSetCursorPosition.
        if (!event.empty) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "doSelectRange: event=$event")
            val fromPos = safeToInt(event.fromPosition)
            val toPos = safeToInt(event.toPosition)
            lifecycleScope.launch {
                // The selection is delayed 300 ms. The container is then looked up again, so a
                // container cleared during the wait results in no call.
                delay(300L)
                webViewContainer?.let { container ->
                    mViewModel.selectRangeTextAIGC(fromPos, toPos, container)
                }
            }
        }
    }

    private fun doSetCursorPosition(event: EventData) {
        // This handles only empty events. The cursor is collapsed by sending the same value for
        // both start and end.
        if (event.empty) {
            NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "doSetCursorPosition: event=$event")
            val start = safeToInt(event.fromPosition)
            webViewContainer?.sendIntPairCallback(start, start, null)
            mViewModel.mCurrentUiMode.enterEditMode(
                webvew = mRichEditor,
                reason = "setCursorPosition"
            )
        }
    }

    private fun doShare(shareBtnOnclickIsFromMore: Boolean = false) {
        docExportModelWrapper.loadExport()
        shareDialog = WVNoteViewEditFragmentShareHelper.doShare(
            fragment =this,
            viewModel = mViewModel,
            shareBtnOnclickIsFromMore = shareBtnOnclickIsFromMore,
            isExportSupported = (docExportModelWrapper.isExportSupport().value == true)
        )
    }

    private fun doShareTableToPicture() {
        // The progress dialog is shown before the listener is bound, so it is already visible when
        // the web result arrives.
        runner?.show2(getString(R.string.save_share_image))
        webViewContainer?.bindWebListener { result: String ->
            asPictureToShare(result)
        }
    }

    internal fun doSpeechClicked(isViewMode: Boolean){
        // If the forward-event helper intercepts the click, the speech action is skipped entirely.
        if (ForwardEventHelper.interceptEventView(this, "speechEventView")) {
            return
        }
        NoteLoggers.logger.log(3, "WVNoteViewEditFragment", "onSpeechClick ")

        this.onSpeechClicked(isViewMode)
    }

}
