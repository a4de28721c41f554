/*
 * Starts the AI paint flow from the edit fragment without launching an activity. The processing
 * flag is therefore set only while startAction runs and is cleared when it returns, even after a
 * caught error. The bundle's "subScene" value picks the path. With 2, a rect, a bitmap, a bitmap
 * path and a function code go to dealAIPaint. Any other value, or no bundle, resolves an
 * attachment id to its file path and calls startAIExtraWithAttachment. Each path stores its own
 * value in AIExtractManager.lastRenderState before calling the fragment.
 */
package com.nearme.note.external.action.impl

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Bundle
import android.util.Log

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.external.action.IStartResultAction
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers

class AiPaintAction (
    private val fragment: WVNoteViewEditFragment
): IStartResultAction {

    companion object {
        private const val TAG = "AiPaintAction"

        const val KEY_BITMAP_PATH = "bitmapPath"
        const val KEY_BITMAP = "bitmap"
        const val KEY_RECT_F = "rectF"
        const val KEY_ATTACH_ID = "attachId"
    }

    private var processing = false


    override fun startAction(bundle: Bundle?) {
        processing = true
        // A null bundle or a missing key both default to 1, which takes the long-press path.
        val subScene = bundle?.getInt("subScene", 1) ?: 1
        try {
            when (subScene) {
                2 -> {
                    startFromPaintCanvas(bundle)
                }
                else -> {
                    // 默认走长按触发的流程
                    startFromLongPress(bundle)
                }
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "startAction error: ${t.message}")
        }
        processing = false
    }

    override fun resume() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resume")
    }

    override fun destroy() {
        val activity = fragment.activity
        // A configuration change keeps the paint panel and the granted uri. Only a real teardown
        // revokes the uri and destroys the panel, and nothing is released when the fragment has no
        // context.
        if (activity?.isChangingConfigurations == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "${TAG}AiPaint", "destroy: configuration change")
        } else {
            fragment.context?.let { context ->
                AiPaintManager.revokeGrantedUri(context)
                AiPaintManager.destroyPaintPanel(context)
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "${TAG}AiPaint", "destroy: panel destroyed")
            processing = false
        }
    }

    override fun isProcessing(): Boolean {
        return processing
    }

    override fun resetInsertAttach() {
        fragment.mViewModel.isInsertAttachFromEditMode = null
    }

    /**
     * 长按图片触发的AI画图流程
     */
    private fun startFromLongPress(bundle: Bundle?) {
        val attachId = bundle?.getString(KEY_ATTACH_ID)
        // Returns without calling the fragment when the id is null or empty; startAction clears
        // processing again when this returns anyway.
        if (attachId.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFromLongPress: attachId is null")
            processing = false
            return
        }
        val richData = fragment.mViewModel.mRichData
        val context = fragment.context ?: return
        // Takes the first web item whose attachment id matches. Missing rich data, a missing item
        // or a missing attachment leaves destPath null, and the flow ends below.
        val destPath = richData?.webItems?.find {
            it.attachment?.attachmentId == attachId
        }?.attachment?.absolutePath(context)

        if (destPath.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFromLongPress: destPath is null")
            processing = false
            return
        }

        AIExtractManager.lastRenderState = 1

        fragment.startAIExtraWithAttachment(destPath, 4, bundle)
    }

    /**
     * 画布触发的AI画图流程
     */
    private fun startFromPaintCanvas(bundle: Bundle?) {
        val rectF = bundle?.getParcelable<RectF?>(KEY_RECT_F)
        val bitmapPath = bundle?.getString(KEY_BITMAP_PATH)
        val bitmap = bundle?.getParcelable<Bitmap?>(KEY_BITMAP)
        AIExtractManager.lastRenderState = 2

        if (rectF == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startFromPaintCanvas: rectF is null, fallback to default rect handling inside fragment.dealAIPaint")
        }

        val function = bundle?.getInt("function", 0) ?: 0
        // A missing rect is replaced by an empty RectF, and a missing function key by 0.
        fragment.dealAIPaint(rectF ?: RectF(), bitmap, bitmapPath, function)
    }
}
