package com.nearme.note.activity.richedit.webview

import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import common.util.helper.PathJoiner
import common.util.helper.mode.FragmentModeHelper
import com.nearme.note.DialogFactory
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.note.downloader.api.DoodleManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SysDragManager
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment :
    BaseFragment(),
    NoteEditorCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener,
    WVDragCallback {

    // ================= Components =================
    private var mRichRecyclerView: com.heytap.tbl.webkit.WebView? = null

    var mRichEditor: WVRichEditor? = null

    var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    // ================= 拖拽状态 =================
    private var isOnDragging = false

    private var sysDragManager: SysDragManager? = null

    var webViewContainer: NoteWebViewBridge? = null

    /**
     * 全局拖拽结束
     */
    override fun onGlobalDragEnd() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onGlobalDragEnd: ")
        lifecycleScope.launch {
            // In multi mode the fragment stays in its current UI mode after a drag ends. Otherwise
            // it returns to view mode.
            if (!FragmentModeHelper.isMultiMode(this@WVNoteViewEditFragment)) {
                mViewModel.mCurrentUiMode.enterViewMode(true)
            }
        }
        // The receiver is unregistered right away, while the mode change above runs later in the
        // launched coroutine.
        sysDragManager?.unregisterSysDragReceiver()
    }

    /**
     * 全局拖拽进入
     */
    override fun onGlobalDragEnter(hideSoftInput: Boolean) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onGlobalDragEnter: hideSoftInput=$hideSoftInput")
        lifecycleScope.launch {
            handleGlobalDragEnter(hideSoftInput, this@WVNoteViewEditFragment)
        }
    }

    /**
     * 全局拖拽开始
     */
    override fun onGlobalDragStart(viewType: Int) {
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragment",
            "onGlobalDragStart: " +
                "viewType=$viewType, " +
                "zoomWindow=${mRichEditor?.isZoomWindow()}, " +
                "recyclerHasFocus=${mRichRecyclerView?.hasFocus()}, " +
                "isOnDragging=$isOnDragging"
        )
        lifecycleScope.launch {
            // Switches to view mode before showing the toolbar, so the toolbar appears in view
            // mode while the drag is in progress.
            mViewModel.mCurrentUiMode.enterViewMode(true)
            mRichEditor?.mToolbar?.showToolbar()
        }
    }

    // ================= RichEditor =================

    /**
     * JS 未捕获异常处理
     */
    override fun onHandleJsUncaughtException(msg: String?) {
        if (msg != null) {
            val truncatedLines = msg.lines().take(2)
            val truncatedMessage = truncatedLines.joinToString("\n")
            // Keeps only the first two lines, then caps them at 500 characters. For example, a
            // 1,200-character first line is logged as its first 500 characters.
            val finalMessage = if (truncatedMessage.length > 500) {
                truncatedMessage.substring(0, 500)
            } else {
                truncatedMessage
            }
            NoteLoggers.jsLogger.log(3, "JsError", finalMessage)
        }
    }

    /**
     * JS 日志打印
     */
    override fun onJsLogPrint(level: String, tag: String, msg: String) {

    }

    /**
     * 横向内容数量变化回调
     */
    override fun onHorizontalCountChange(attachCount: Int) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onHorizontalCountChange: attachCount = $attachCount")
        lifecycleScope.launch {
            mViewModel.mRichData?.horizontalCount = attachCount
        }
    }

    /**
     * 图片点击回调
     */
    override fun onImageClick(src: String, attachmentId: String?) {
        // Ignores a second tap that arrives within 800 ms of the previous one, so a double tap
        // does not trigger the click handling twice.
        val fastClick = ClickUtils.isFastDoubleClick(800L)
        if (fastClick) {
            return
        }
        lifecycleScope.launch {
            if (FragmentModeHelper.isMultiMode(this@WVNoteViewEditFragment)) {
                enterViewMode()
            }
            // The 100 ms pause runs after the multi-mode switch to view mode, so the insert below
            // comes after that switch.
            delay(100)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] onImageClick: src = $src, attachmentId = $attachmentId")
            // With no attachment id there is nothing to insert, so only the tap is logged.
            if (attachmentId.isNullOrEmpty()) {
                return@launch
            }
            webViewContainer?.insertHtml(attachmentId, ImageClickCallback(this@WVNoteViewEditFragment, src, attachmentId))

        }
    }

    /**
     * 图片双击回调
     */
    override fun onImageDoubleClick(src: String) {
        val imageSrc = PathJoiner.join(context?.filesDirAbsolutePath(), src)
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onImageDoubleClick: src = $src, absPath = $imageSrc")
    }

    /**
     * Item 点击回调（Doodle / 字体下载）
     */
    override fun onItemClick(fontMode: Int) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "需下载：fontMode = $fontMode")
        // Throws if fontMode is outside the bounds of naiStyles. The style id is that entry's
        // string form with "-common" appended.
        val styleId = DoodleManager.naiStyles[fontMode].toString() + "-common"

        // The download runs on the IO dispatcher, off the main thread. It is tied to this
        // fragment's lifecycle and is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            downloadFontItem(styleId, fontMode, this@WVNoteViewEditFragment)
        }
    }

    /**
     * WebEditor 点击拦截
     */
    override fun onInterceptWebEditorClickCall() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "onInterceptWebEditorClickCall")
        handleInterceptWebClickEvent()
    }

    /**
     * 键盘事件处理
     */
    fun onKeyEvent(event: KeyEvent?): Boolean {
        // A null event is reported as not handled.
        if (event == null) {
            return false
        }
        if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            // Only a key-down Enter is offered to the format menu. It counts as consumed only when
            // the menu exists and its enterEvent returns true.
            return richTextFormatOptionMenuManager?.enterEvent() == true
        }
        return false
    }

}
