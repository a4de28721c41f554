package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.PaintViewThemeUtils
import com.ixlalor.note.R
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.ai_extract.ui.SuperTextPaint.BitmapBinder2
import com.oplus.note.ai_extract.ui.SuperTextPaint.SuperTextActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.view.dialog.DelayDialogRunner
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.io.File
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback,
    WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var webViewContainer: NoteWebViewBridge? = null
    private var mToolBar: COUIToolbar? = null
    private var mToolBarLayout: RelativeLayout? = null
    private var runner: DelayDialogRunner? = null
    private var mLastLongClickRect: String? = null
    private var mRect: String? = null
    private var mCoverPaintView: CoverPaintView? = null
    private lateinit var externalHelper: ExternalActionHelper

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }

    // 自动保存
    private fun startAutoSaveTask() {
        // The loop runs on Dispatchers.Default and is tied to lifecycleScope, so it stops when the
        // fragment's lifecycle is destroyed. Each pass waits 10 s before saving the paint, then
        // the paint version, then the note, in that order.
        lifecycleScope.launch(Dispatchers.Default) {
            // Int.MAX_VALUE passes of 10 s each is far longer than any session, so in practice
            // this repeats until the scope is cancelled.
            repeat(Int.MAX_VALUE) {
                delay(10000L)
                autoSavePaint()
                autoSavePaintVersion()
                autoSaveTask()
            }
        }
    }

    // Splits the paint file into segments when needed and inserts them into the editor
    private fun doSplitAndInsertPaint(
        paintAttachment: Attachment,
        imageAttachment: Attachment,
        startEditFragment: Boolean,
        needSplit: Ref.BooleanRef,
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>
    ) {
        val tmpPaintPath = paintAttachment.absolutePath(MyApplication.getAppContext())
        val tmpImagePath = imageAttachment.absolutePath(MyApplication.getAppContext())
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - paintPath: $tmpPaintPath, imagePath: $tmpImagePath"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - SPLIT_BASE_WIDTH: 2, SPLIT_SCREEN_HEIGHT: 8"
        )
        mCoverPaintView?.setSplitHeight(2, 8)
        PaintViewThemeUtils.updatePenColorForCurrentTheme(mCoverPaintView, false)

        var splitCount = 1
        // splitCount stays 1 and needSplit keeps its incoming value when there is no cover view or
        // getSplitCount returns null.
        mCoverPaintView?.getSplitCount(tmpPaintPath)?.let { (count, split) ->
            splitCount = count
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "splitAndInsertPaint - splitCount: $count, needSplit: ${needSplit.element}"
            )
            // needSplit is written back through the Ref so the caller sees whether this paint was
            // split.
            needSplit.element = split
        }

        // When the editor is not being opened and the file fits in one segment there is nothing to
        // insert or split, so the method ends before the progress dialog is shown.
        if (!startEditFragment && !needSplit.element) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - no split needed, returning")
            return
        }

        runner?.let {
            if (!it.isShowing()) {
                it.cancelable = false
                runner?.show(getString(R.string.converting_in_progress))
            }
        }

        // Every segment gets fresh random ids for both its paint and its image attachment, so the
        // segments never share a file path with each other or with the source. The image entry is
        // copied from the paint attachment and then given type 0, while the paint entry gets type
        // 1.
        val tmpPaintToTmpImagePathPairs = (0 until splitCount).map {
            val paintId = UUID.randomUUID().toString()
            val imageId = UUID.randomUUID().toString()
            val tmpPaintAttachment = paintAttachment.copy(paintId)
            tmpPaintAttachment.type = 1
            tmpPaintAttachment.richNoteId = paintAttachment.richNoteId.toString()
            val tmpImageAttachment = paintAttachment.copy(imageId)
            tmpImageAttachment.type = 0
            tmpImageAttachment.richNoteId = paintAttachment.richNoteId.toString()
            Pair(tmpPaintAttachment, tmpImageAttachment)
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "splitAndInsertPaint - created ${tmpPaintToTmpImagePathPairs.size} split attachments"
        )

        // A paint that needs no split is inserted as it is, with the original paint and image
        // attachments, and no segment files are written.
        if (!needSplit.element) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - inserting single paint")
            WVAttachmentUtils.insertPaint(
                paintAttachment,
                imageAttachment,
                webViewContainer,
                isNeedCover = true,
                isNeedBundle = false,
                isNeedScroll = true,
                callback = {
                    onSplitPaintScrollTop(loadedBridge, needDeleteAttachment, needRestoreAttachment, it)
                }
            )
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "splitAndInsertPaint - start")
            val pathPairs = tmpPaintToTmpImagePathPairs.map { (tmpPaintAttachment, tmpImageAttachment) ->
                Pair(
                    tmpPaintAttachment.absolutePath(MyApplication.getAppContext()),
                    tmpImageAttachment.absolutePath(MyApplication.getAppContext())
                )
            }
            mCoverPaintView?.let { view ->
                view.splitPaintFile(
                    tmpPaintPath,
                    pathPairs.map { it.second }.toMutableList(),
                    pathPairs.map { it.first }.toMutableList(),
                    { destPaintPath, splitSuccess ->
                        onSplitPaintFileResult(
                            startEditFragment,
                            tmpPaintToTmpImagePathPairs,
                            imageAttachment,
                            tmpPaintPath,
                            tmpImagePath,
                            loadedBridge,
                            needDeleteAttachment,
                            needRestoreAttachment,
                            destPaintPath,
                            splitSuccess
                        )
                    }
                )
            }
        }
    }

    private fun onSplitPaintFileResult(
        startEditFragment: Boolean,
        tmpPaintToTmpImagePathPairs: List<Pair<Attachment, Attachment>>,
        attachment: Attachment,
        tmpPaintPath: String,
        tmpImagePath: String,
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>,
        destPaintPath: String,
        splitSuccess: Boolean
    ) {
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "splitAndInsertPaint - $splitSuccess")

        if (!splitSuccess) {
            // A failed split stops here with the progress dialog dismissed, so no segments are
            // inserted and the source paint and image files are left on disk.
            runner?.dismiss()

            NoteLoggers.untitledLogger
                .e(TAG, "splitAndInsertPaint - splitPaintFile failed for path: $destPaintPath")
            return
        }

        if (startEditFragment) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "splitAndInsertPaint - inserting ${tmpPaintToTmpImagePathPairs.size} paint segments"
            )

            tmpPaintToTmpImagePathPairs.forEachIndexed { index, it ->
                val tmpPaintAttachment = it.first
                val tmpImageAttachment = it.second
                val segmentImagePath = tmpImageAttachment.absolutePath(MyApplication.getAppContext())
                // The segment image written by splitPaintFile is decoded only to read its size for
                // the Picture entry; the bitmap is recycled right after so that several segments
                // do not hold full bitmaps in memory at once.
                val bmp = BitmapFactory.decodeFile(segmentImagePath)
                tmpImageAttachment.picture = Picture(bmp.width, bmp.height)
                bmp.recycle()

                WVAttachmentUtils.insertPaint(
                    tmpPaintAttachment,
                    tmpImageAttachment,
                    webViewContainer,
                    isNeedCover = true,
                    isNeedBundle = false,
                    isNeedScroll = true,
                    callback = { string ->
                        if (index + 1 == tmpPaintToTmpImagePathPairs.size) {
                            NoteLoggers.untitledLogger.log(
                                Log.DEBUG,
                                TAG,
                                "splitAndInsertPaint  insert${tmpPaintToTmpImagePathPairs.size} "
                            )
                            // The source paint and image are removed only after every segment has
                            // been inserted, because the segments replace them in the editor.
                            File(tmpPaintPath).takeIf { it.exists() }?.delete()
                            File(tmpImagePath).takeIf { it.exists() }?.delete()

                            coverScrollTop(
                                loadedBridge,
                                needDeleteAttachment,
                                needRestoreAttachment
                            )
                        }
                    }
                )

            }
        } else {
            WVAttachmentUtils.splitPaint(
                attachmentId = attachment.attachmentId,
                attachmentList = tmpPaintToTmpImagePathPairs,
                webViewContainer =  webViewContainer,
                isNeedBundle = false,
                onSplitPaintCallback = { onSplitPaintEnterView(it) }
            )
        }
    }

    private fun onSplitPaintScrollTop(
        loadedBridge: List<Attachment>,
        needDeleteAttachment: List<Attachment>,
        needRestoreAttachment: List<Triple<String, String, Attachment>>,
        destPaintPath: String
    ) = coverScrollTop(loadedBridge, needDeleteAttachment, needRestoreAttachment)

    private fun onSplitPaintEnterView(destPaintPath: String) {
        enterViewMode()
        runner?.dismiss()
    }

    /**
     * The result has the form "imageHeight,textboxHeight", and any missing size gives 0. For
     * example, an image of size 300 and no textbox entry gives "300,0". If an attachment has
     * several entries of the same type, the last one wins.
     */
    fun splitTextExtra(attachment: Attachment?): String {
        var splitPaint = ""
        var imageHeight = 0
        var textboxHeight = 0
        attachment?.extra?.paintInfo?.paintType?.forEach {
            if (it.type ==  "image") {
                imageHeight = it.size ?: 0
            } else if (it.type == "textbox") {
                textboxHeight = it.size ?: 0
            }
        }
        splitPaint += "$imageHeight,$textboxHeight"
        return splitPaint
    }

    private fun startAIExtra(
        bitmap: Bitmap,
        rect: String?,
        offsetX: Int,
        offsetY: Int,
        isNeedDesity: Boolean = true,
        startType: Int,
        destPath: String,
        isNeedStartResult: Boolean = false,
        extra: Bundle? = null
    ) {
        val location = IntArray(2)
        mToolBarLayout?.getLocationOnScreen(location)
        // The AI screen gets the picture position in screen coordinates. The vertical offset adds
        // the toolbar layout's top on screen, then the toolbar height only inside
        // QuickNoteViewRichEditActivity, then quickAddUrlHeight(). For example, offsetY 120 with
        // the layout at 80 and a URL bar of 0 gives 200.
        val mLayoutY = location[1]
        var aiY = offsetY
        var aiX = offsetX
        aiY += mLayoutY
        if (activity is QuickNoteViewRichEditActivity) {
            aiY += mToolBar?.height ?: 0
        }
        val aiFeaturesHeight = quickAddUrlHeight()
        aiY += aiFeaturesHeight

        var bundleConfig = Bundle()
        // Every AI screen is started with windowing mode 1 set in the options bundle.
        bundleConfig.putInt("android.activity.windowingMode", 1)
        var intent: Intent? = null
        when (startType) {
            1 -> {
                bundleConfig.putInt("super_text_offset_y", aiY)
                bundleConfig.putString("super_text_rect", rect)
                bundleConfig.putInt("super_text_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putBinder("ocr_bitmap_paint", BitmapBinder2(bitmap))
                intent = Intent(activity, SuperTextActivity::class.java)
            }

            3 -> {
                bundleConfig.putInt("cutout_offset_y", aiY)
                bundleConfig.putString("cutout_rect", rect)
                bundleConfig.putInt("cutout_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putString("bitmap_path", destPath)
                bundleConfig.putBinder("cutout_bitmap", BitmapBinder2(bitmap))
                intent = Intent(activity, CutoutActivity::class.java)
            }

            2 -> {
                bundleConfig.putInt("ultra_offset_y", aiY)
                bundleConfig.putString("ultra_rect", rect)
                bundleConfig.putInt("ultra_offset_x", aiX)
                bundleConfig.putBoolean("is_need_density", isNeedDesity)
                bundleConfig.putString("bitmap_path", destPath)
                bundleConfig.putBinder(
                    "ultra_bitmap_paint",
                    BitmapBinder2(bitmap)
                )
                intent = Intent(activity, EnhancePicActivity::class.java)
            }

            // AI_PAINT
            4 -> {
                startAiPaint(destPath, extra)
                return
            }

            else -> return
        }
        // The same bundle goes out both as intent extras and as the start options.
        intent!!.putExtras(bundleConfig)
        activity?.apply {
            if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
                overridePendingTransition(0, 0)
            }
        }

        // In the result-driven path the keys are copied into a fresh bundle for the external
        // helper, and the long-click cache is left untouched.
        if (isNeedStartResult) {
            val externalBundle = Bundle()
            externalBundle.putAll(bundleConfig)
            when (startType) {
                3 -> {
                    externalHelper.doAIMatting(externalBundle)
                }

                2 -> {
                    externalHelper.doAIEnhance(externalBundle)
                }

                1 -> {
                    externalHelper.doAISuperText(externalBundle)
                }
            }
        } else {
            // The cached long-click rect is cleared before launching, so a later request cannot
            // reuse a stale rect.
            clearLongClickCache()
            startActivity(intent!!, bundleConfig)
        }
    }

    private fun onAttachmentRectFound(
        result: String,
        cutoutCloudBitmap: Bitmap?,
        x: Int,
        y: Int,
        operateType: Int,
        imagePath: String,
        bundle: Bundle?
    ) {
        // A rect looked up by attachment id takes priority. The cached long-click rect is used
        // only when that lookup returns empty. With neither, or with no bitmap, nothing is
        // started.
        if (result.isNotEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "startAIExtraWithAttachment: got rect by attachId: $result")
            mRect = result
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, result, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        } else if (!mLastLongClickRect.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG,
                "startAIExtraWithAttachment: using cached rect: $mLastLongClickRect"
            )
            val cachedRect = mLastLongClickRect!!
            mRect = cachedRect
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, cachedRect, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        } else {
            NoteLoggers.untitledLogger.e(TAG, "no rect found")
        }
    }

    /**
     * Unlike onAttachmentRectFound, an empty result here starts nothing and uses no cached rect.
     */
    private fun onAttachmentRectFallback(
        result: String,
        cutoutCloudBitmap: Bitmap?,
        x: Int,
        y: Int,
        operateType: Int,
        imagePath: String,
        bundle: Bundle?
    ) {
        if (result.isNotEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "startAIExtraWithAttachment: got rect by attachId: $result")
            mRect = result
            cutoutCloudBitmap?.let { bitmap ->
                startAIExtra(
                    bitmap, result, x, y,
                    startType = operateType,
                    destPath = imagePath,
                    extra = bundle
                )
            }
        }
    }

}
