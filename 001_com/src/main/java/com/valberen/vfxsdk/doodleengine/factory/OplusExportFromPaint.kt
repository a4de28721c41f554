/*
 * Export provider paired with OplusStylusImplProvider. initAuth reports success immediately, and
 * exportBitmapFromPaint only writes a log line.
 */
package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.logger.AppLogger

class OplusExportFromPaint : ExportImageProvider {

    companion object {
        private var TAG = "OplusExportFromPaint"
    }

    override fun initAuth(context: Context, block: (success: Boolean) -> Unit) {
        AppLogger.PAINT.d(TAG, "initAuth: start")
        // The block is called synchronously with true before initAuth returns.
        block(true)
    }

    override fun exportBitmapFromPaint(
        context: Context, paintPath: String, imagePath: String?,
        imageWidth: Int, imageHeight: Int,
        block: ((srcBitmap: Bitmap) -> Unit)?
    ) {
        // The block is not invoked here, so no bitmap is delivered.
        AppLogger.PAINT.d(TAG, "exportBitmapFromPaint: start")
    }
}
