package com.oplus.screenshot.editor.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import androidx.core.content.IntentCompat

/**
 * floatRect is the only required value; the URI, bitmap and index may be null.
 */
data class CaptureHolder (val captureUri: Uri?, val captureImage: Bitmap?, val floatRect: RectF, val captureIndex: Int?) {
    var isFirstEnter = true
    /**
     * Omits captureIndex and adds the mutable isFirstEnter flag.
     */
    override fun toString(): String {
        return "CaptureHolder(captureUri=$captureUri, captureImage=$captureImage,  floatRect=$floatRect, isFirstEnter=$isFirstEnter"
    }

    companion object {
        /**
         * The capture that the editor's intent carries (see EditorImpl): the screenshot's uri, the
         * capture's rect in it, and the captured part of the image read from the uri; null when the
         * intent holds no rect.
         */
        fun extractFromIntent(context: Context, intent: Intent): CaptureHolder? {
            val floatRect = IntentCompat.getParcelableExtra(intent, "captureFloatRect", RectF::class.java) ?: return null
            val uri = IntentCompat.getParcelableExtra(intent, "captureUri", Uri::class.java)
            val image = uri?.let { captureUri ->
                runCatching {
                    context.contentResolver.openInputStream(captureUri)?.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
            }?.let { whole ->
                val rect = Rect()
                floatRect.round(rect)
                if (rect.isEmpty || !rect.intersect(0, 0, whole.width, whole.height) || rect.width() == whole.width && rect.height() == whole.height) {
                    whole
                } else {
                    Bitmap.createBitmap(whole, rect.left, rect.top, rect.width(), rect.height())
                }
            }
            return CaptureHolder(uri, image, floatRect, null)
        }
    }
}
