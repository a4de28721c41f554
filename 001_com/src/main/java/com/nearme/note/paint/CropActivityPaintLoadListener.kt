/*
 * Handles the doodle engine's load events for CropActivity. Initialization is only logged. Once
 * loading finishes, the paint view is made opaque again and fitted to the activity's current rect
 * and scale on the UI thread. Paste-image requests are ignored.
 */
package com.nearme.note.paint

import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.util.Log

import com.oplus.note.logger.NoteLoggers
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener

/**
 * 涂鸦加载监听器
 * 
 * 监听涂鸦初始化和加载完成事件，加载完成后显示涂鸦
 */
internal class CropActivityPaintLoadListener(
    // CropActivity 实例
    private val activity: CropActivity
) : PaintViewListener {

    /**
     * 涂鸦初始化完成回调，仅记录日志
     */
    override fun initialized() {
        NoteLoggers.untitledLogger.apply {
            log(Log.DEBUG, "CropActivity", "paint_tag CropActivity paintLoadListener.initialized: 涂鸦初始化完成")
        }
    }

    /**
     * 涂鸦加载完成回调
     * 
     * 在 UI 线程中恢复涂鸦的不透明度，并按当前区域和缩放比例显示涂鸦
     */
    override fun onLoaded() {
        NoteLoggers.untitledLogger.apply {
            log(Log.DEBUG, "CropActivity", "sf_tag CropActivity涂鸦加载完成")
        }
        
        // Posting through runOnUiThread keeps the view changes in showPaintAfterLoad on the UI
        // thread, whatever thread delivers onLoaded.
        activity.runOnUiThread {
            CropActivityPaintLoadListener.showPaintAfterLoad(activity)
        }
    }

    /**
     * 请求粘贴图像时的回调
     * 
     * [imageUri] 图像的 Uri
     * [pastePoint] 粘贴的位置点
     */
    override fun onRequestPasteImage(imageUri: Uri, pastePoint: PointF) {
    }

    companion object {
        @JvmStatic
        fun showPaintAfterLoad(activity: CropActivity) {
            activity.mPaintView?.alpha = 1f
            // roundOut widens the float rect to whole pixels, so (0.4, 0.6, 10.2, 20.5) becomes
            // (0, 0, 11, 21). The same mCurrentScale is passed for all three scale arguments.
            activity.mPaintView?.updatePaintRectAndScale(
                Rect().also { activity.mCurrentRect.roundOut(it) },
                activity.mCurrentScale, 
                activity.mCurrentScale, 
                activity.mCurrentScale, 
                true
            )
        }
    }
}
