/*
 * Closes the image preview once the AI paint panel reports success, first revoking the URI
 * permission granted on the activity's image URI.
 */
package com.oplus.note.imagepreview.activity

import com.oplus.aipaint.open.AiPaintCallback
import com.oplus.aipaint.open.AiPaintStatusCode
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.screenshot.debug.DebugLog

/**
 * AiPaint panel callback implementation
 *
 * @param activity ImagePreviewActivity
 */
class AiPaintPanelListener(
    private val activity: ImagePreviewActivity
) : AiPaintCallback {
    override fun onStatusChanged(sceneName: String, status: Int) {
        val value = AiPaintStatusCode.SUCCESS.value
        // Any status other than SUCCESS is ignored.
        if (status == value) {
            DebugLog.logDebug("ImagePreviewActivity", "onAiPaintPanelState success")
            activity.apply {
                AiPaintManager.revokeUriPermission(this, imageUri)
                finish()
            }
        }
    }

    /**
     * Results are ignored; only status changes act.
     */
    override fun onResult(sceneName: String, event: String) {
    }
}
