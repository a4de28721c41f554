package com.nearme.note.activity.richedit.webview

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import app.common.util.ext.MessageBuilder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.CheckPermissionHelper
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.SavePaintHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    private var newPaintPresenter: NewPaintPresenter? = null

    var skinWindow: NoteDetailSkinWindow? = null

    private var richTextFormatOptionMenuManager: RichTextFormatOptionMenuManager? = null

    private var mPaintView: CoverPaintView? = null

    var editingPaintInfo: PaintInfo? = null

    private var aiAbandonAction: (() -> Unit)? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var mRichEditor: WVRichEditor? = null

    private var mRichRecyclerView: WebView? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private var paintChangePair: Pair<String, String>? = null

    fun addQuickInput() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "addQuickInput")
        if (mViewModel.mCurrentUiMode.isViewMode()) {
            mViewModel.mCurrentUiMode.enterEditMode(richEditor = this.mRichEditor)
            // The shared flag makes sure the quick input is added once, by whichever comes first:
            // the IME visibility callback or the timeout.
            val isTriggered = Ref.BooleanRef()
            // Both paths replace this one-shot listener with the plain onImeEndGlobal listener, so
            // later IME changes no longer add quick input.
            val listener: (Boolean) -> Unit = { onQuickInputImeVisible(isTriggered, this, it) }
            mRichEditor?.absToolbar?.imeVisibleListener = listener
            // Falls back to adding the quick input if the IME callback has not fired within 500 ms
            mRichEditor?.postDelayed({ onQuickInputTimeout(isTriggered, this) }, 500)
        } else {
            addQuickInputInternal()
        }
    }

    private fun addGalnoliaFontListener() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "addGalnoliaFontListener")
        lifecycleScope.launch {
            // The font listener work runs on the IO dispatcher, off the main thread, and is
            // cancelled together with the fragment's lifecycle scope.
            withContext(Dispatchers.IO) {
                galnoliaFontListenerWork(this@WVNoteViewEditFragment)
            }
        }
    }

    private fun addQuickInputInternal() {
        richTextFormatOptionMenuManager?.addQuickInput { enterSlashFromToolbar(this) }
    }

    private fun autoSavePaint() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "autoSavePaint $paintChangePair")
        SavePaintHelper.autoSavePaint(
            this,
            mViewModel,
            newPaintPresenter,
            editingPaintInfo,
            mViewModel.mRichData?.noteGuid,
            paintChangePair,
        )
    }

    private fun autoSavePaintVersion() {
        if (MessageBuilder.isApplicable(this) && !mViewModel.mCurrentUiMode.isAutoSavedPaintVersion) {
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "autoSavePaintVerison")
            // A version is only written when the skin window was clicked or the paint content
            // changed.
            if (skinWindow?.hasClickSkinWindow == true || newPaintPresenter?.isPaintChange == true) {
                // The flag is set before the version update, so each UI mode saves the paint
                // version at most once, even if the update fails.
                mViewModel.mCurrentUiMode.isAutoSavedPaintVersion = true
                updatePaintImageVersion()
            }
        }
    }

    fun automaticAdsorptionTimeInformationBar(scrollDir: Int?) {
        // Returns early whenever MessageBuilder.isApplicable holds, which is the opposite of the
        // check in autoSavePaintVersion.
        if (MessageBuilder.isApplicable(this)) {
            return
        }
        val scrollY = mRichRecyclerView?.scrollY ?: 0
        val timeBarHeight = mNoteTimeLinearLayout?.height ?: 0
        // Snaps only when the page is scrolled part of the way into the time bar. A scrollY of 0,
        // or one at least the bar height, leaves the position unchanged. Example: with a 120 px
        // bar and scrollY 40, scrolling in direction 1 moves by -40 back to the top, and direction
        // -1 moves by 80 to hide the bar fully.
        if (scrollY != 0 && abs(scrollY) < timeBarHeight) {
            NoteLoggers.untitledLogger.log(3,"WVNoteViewEditFragment", "automaticAdsorptionTimeInformationBar, dir:$scrollDir, scrollY:$scrollY, timeBarHeight:$timeBarHeight")
            if (scrollDir == 1) {
                webViewContainer?.setCaretPosition(scrollY, -scrollY)
            } else if (scrollDir == -1) {
                webViewContainer?.setCaretPosition(scrollY, timeBarHeight - scrollY)
            }
        }
    }

    fun beforeAigcDelete(deleteAction: () -> Unit) {
        aiAbandonAction = deleteAction
        // The dialog is shown from the lifecycle scope, so it is dropped if the fragment's
        // lifecycle is already destroyed. The stored delete action is kept for the dialog's
        // result.
        lifecycleScope.launch {
            mDialogFactory.value.showDialog(35,null)
        }
    }

    /**
     * 构建extraInfo参数
     *
     * @param src 图片src
     * @param attachmentId 附件ID（可选）
     * @param subScene 子场景（可选）
     * @return 扩展信息json字符串
     */
    private fun buildExtraInfo(src: String?, attachmentId: String?, subScene: String?): String? {
        try {
            val noteId = mViewModel.mRichData?.noteGuid
            // 验证noteId
            if (noteId.isNullOrEmpty()) {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: noteId is null or empty")
                return null
            }

            // locateAttachmentId：优先使用传入的，否则从src查找
            var locateAttachmentId = attachmentId
            if (locateAttachmentId.isNullOrEmpty()) {
                if (!src.isNullOrEmpty()) {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: attachmentId not provided, finding from src = $src")
                    locateAttachmentId = findAttachmentIdFromSrc(src, noteId)
                } else {
                    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: src is null or empty")
                }
            } else {
                NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: using provided attachmentId = $locateAttachmentId")
            }

            // 构建JSON
            val map = LinkedHashMap<String, String>()
            map["noteId"] = noteId
            if (!locateAttachmentId.isNullOrEmpty()) {
                map["locateAttachmentId"] = locateAttachmentId
            }
            // An empty subScene is still written; only null is omitted.
            if (subScene != null) {
                map["subScene"] = subScene
            }
            val gson = Gson()
            val json = gson.toJson(map)
            NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: json = $json")
            return json
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("WVNoteViewEditFragment", "[GalleryAiPaint] buildExtraInfo: error", t)
        }
        return null
    }

    /**
     * 根据标准化比例和图片尺寸计算实际可见区域
     *
     * @param normalizedRatios 标准化的封面图可见区域比例(0-1范围)
     * @param targetImageSize 目标显示图片尺寸
     * @return 实际需要输出的图片区域
     */
    fun calculateActualVisibleRect(normalizedRatios: RectF, targetImageSize: Pair<Int, Int>): Rect {
        // 计算当前封面图的缩放比例
        val currentPaintViewScale = getCurrentPaintScale()

        val initialImageWidth = targetImageSize.first
        val initialImageHeight = targetImageSize.second

        // 计算实际可见区域在原始封面图中的像素坐标
        val left = (normalizedRatios.left * initialImageWidth * currentPaintViewScale).toInt()
        val top = (normalizedRatios.top * initialImageHeight * currentPaintViewScale).toInt()
        val right = (normalizedRatios.right * initialImageWidth * currentPaintViewScale).toInt()
        val bottom = (normalizedRatios.bottom * initialImageHeight * currentPaintViewScale).toInt()
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 标准化比例=$normalizedRatios")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 图片尺寸=${initialImageWidth}x${initialImageHeight}, 当前缩放=$currentPaintViewScale")
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "crop_paint_tag calculateActualVisibleRect: 实际坐标=($left,$top,$right,$bottom)")
        return Rect(left, top, right, bottom)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize = 1
        // An image already within both requested bounds keeps a sample size of 1, so it is never
        // upscaled or further reduced.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles the sample size while the half-dimensions still meet both requested sizes,
            // so the result is always a power of two and the decoded image stays at least as large
            // as requested. Example: 4000x3000 decoded for 1000x750 gives halves of 2000x1500, so
            // the loop passes at 1 and 2 and stops at 4.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * 根据图片可见区域JSON字符串计算实际显示区域
     * @param jsonString 图片可见区域JSON字符串，包含left、top、right、bottom字段
     * @return 计算得到的实际显示区域Rect对象
     */
    private fun calculateRealImageDisplayRect(jsonString: String, offsetX: Int, offsetY: Int): Rect {
        // Throws if the string is not a JSON object or lacks any of left, top, right or bottom.
        // Callers must handle this, because nothing here catches it.
        val jsonObject = JsonParser.parseString(jsonString).asJsonObject
        val left = jsonObject["left"].asFloat
        val top = jsonObject["top"].asFloat
        val right = jsonObject["right"].asFloat
        val bottom = jsonObject["bottom"].asFloat
        val rect = RectF(left, top, right, bottom)
        val matrix = Matrix()

        // Scale by the display density
        val density = resources.getDisplayMetrics().density
        // Scaling comes before translation, so the offsets are added in pixels and are not
        // multiplied by density. Example: left 10 at density 3 with offsetX 5 gives 35.
        matrix.postScale(density, density)

        // Apply translation to adjust for offsetX and offsetY
        matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())

        // Calculate actual display rect coordinates
        matrix.mapRect(rect)

        // Coordinates are truncated toward zero and not rounded, so an edge can lose up to one
        // pixel.
        return Rect(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
    }

    companion object {

        private fun onQuickInputImeVisible(
            isTriggered: Ref.BooleanRef,
            fragment: WVNoteViewEditFragment,
            it: Boolean
        ) {
            // Whichever path sets the flag first wins, so a late timeout or a repeated IME
            // callback does nothing.
            if (!isTriggered.element) {
                isTriggered.element = true
                val listener: (Boolean) -> Unit = { fragment.onImeEndGlobal(it) }
                fragment.mRichEditor?.absToolbar?.imeVisibleListener = listener
                // Posting defers the menu insertion until after the current IME callback and the
                // onImeEndGlobal call below have run.
                fragment.mRichEditor?.post { fragment.addQuickInputInternal() }
                fragment.onImeEndGlobal(it)
            }
        }

        private fun onQuickInputTimeout(isTriggered: Ref.BooleanRef, fragment: WVNoteViewEditFragment) {
            if (!isTriggered.element) {
                isTriggered.element = true
                val listener: (Boolean) -> Unit = { fragment.onImeEndGlobal(it) }
                fragment.mRichEditor?.absToolbar?.imeVisibleListener = listener
                // The timeout already runs from a posted message, so the quick input is added
                // directly, without another post.
                fragment.addQuickInputInternal()
            }
        }

        private fun enterSlashFromToolbar(fragment: WVNoteViewEditFragment) {
            fragment.richTextFormatOptionMenuManager?.enterSlash("toolbar_click")
            // Passing null asks for the title text without a result callback.
            fragment.webViewContainer?.getTitleText(null)
        }

        /**
         * The fragment itself serves as the view model store owner, so those view models share the
         * fragment's lifetime.
         */
        private fun createAudioPlayViewModelOwner(fragment: WVNoteViewEditFragment): ViewModelStoreOwner = fragment

        private fun createAigcTextHelper(fragment: WVNoteViewEditFragment): NoteViewEditAigcTextHelper = NoteViewEditAigcTextHelper(fragment)

        private fun createAudioPlayerHelper(fragment: WVNoteViewEditFragment): WVNoteViewEditAudioPlayHelper = WVNoteViewEditAudioPlayHelper(fragment)

        private fun createAlarmHelper(): CheckPermissionHelper = CheckPermissionHelper()

        fun handleConfigurationChanged(webViewEditFragment: WVNoteViewEditFragment) {
            onConfigurationChangedTask(webViewEditFragment)
        }

        fun onAigcShareMenuClick(itemIndex: Int, webViewEditFragment: WVNoteViewEditFragment) {
            onAigcShareMenuItem(webViewEditFragment, itemIndex)
        }

        fun onResizeBlockImage(
            webViewEditFragment: WVNoteViewEditFragment,
            blockJson: String,
            actionMode: Boolean
        ) {
            onBlockImageResized(actionMode, webViewEditFragment, blockJson)
        }

        fun onLineHeightChanged(webViewEditFragment: WVNoteViewEditFragment, height: Float?) {
            onLineHeightChange(webViewEditFragment, height)
        }

        fun showLoadingDialog(runner: DelayDialogRunner) {
            onLoadingDialogRun(runner)
        }

        fun dispatchPaintLoadSuccess(
            webViewEditFragment: WVNoteViewEditFragment,
            paintInfo: PaintInfo,
            paintView: CoverPaintView
        ) {
            onPaintLoadSuccessTask(webViewEditFragment, paintInfo, paintView)
        }

        fun onViewCreatedLayout(
            webViewEditFragment: WVNoteViewEditFragment,
            backGround: LinearLayout
        ) {
            onViewCreatedBackground(webViewEditFragment, backGround)
        }

        fun onInitExportResult(
            fragment: WVNoteViewEditFragment,
            result: Boolean?
        ) {
            onExportInitialized(fragment, result)
        }

        fun onFinishSkinRender(webViewEditFragment: WVNoteViewEditFragment) {
            finishSkinRenderTask(webViewEditFragment)
        }
    }
}
