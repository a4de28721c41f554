/*
 * Exports a paint file to an image through the Galnolia ink SDK. initAuth sets the SDK context and
 * then asks RecognizeManager for export authorization, passing the caller's block through.
 * exportBitmapFromPaint hands the file to GalnoliaMuteExpotImageUtil in one of two ways. It either
 * passes the file directly or first has GalnoliaDataUtils resolve a load path from the screen
 * width.
 */
package com.valberen.vfxsdk.doodleengine.factory

import android.content.Context
import android.graphics.Bitmap
import androidx.constraintlayout.core.PathCheck
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.stylusapi.ExportImageProvider
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.galnolia.utils.GalnoliaMuteExpotImageUtil
import com.valberen.vfxsdk.doodleengine.util.getScreenWidth
import com.valberen.vfxsdk.logger.AppLogger

/**
 * Export through the Galnolia ink SDK.
 */
class GalnoliaExportFromPaint : ExportImageProvider {

    companion object {
        private var TAG = "GalnoliaExportFromPaint"
    }


    override fun initAuth(context: Context, block: (success: Boolean) -> Unit) {
        AppLogger.PAINT.d(TAG, "initAuth: start")
        // The SDK context is set before the authorization request, which gets the same context and
        // the caller's block unchanged.
        InkSDK.initContext(context)
        RecognizeManager.getInstance().createExportAuthorize(context, block)
    }

    override fun exportBitmapFromPaint(
        context: Context, paintPath: String, imagePath: String?,
        imageWidth: Int, imageHeight: Int,
        block: ((srcBitmap: Bitmap) -> Unit)?
    ) {
        AppLogger.PAINT.d(TAG, "exportBitmapFromPaint: start")
        // Paths ending in "ent" that also pass the a_2.e check are exported directly. Everything
        // else first goes through a Galnolia load path.
        if (paintPath.endsWith("ent") && PathCheck.exists(paintPath)) {
            GalnoliaMuteExpotImageUtil.muteExportImage(
                context,
                paintPath,
                imagePath,
                imageWidth,
                imageHeight,
                block
            )
            // Returning here keeps the load-path branch below from starting a second export for
            // the same call.
            return
        }
        // The export runs inside the callback with the resolved filePath. It happens only if and
        // when that callback is invoked, and imagePath, the sizes and block are passed through
        // unchanged.
        GalnoliaDataUtils.getGalnoliaLoadPath(
            context,
            paintPath,
            context.getScreenWidth()
        ) { filePath: String ->
            GalnoliaMuteExpotImageUtil.muteExportImage(
                context,
                filePath,
                imagePath,
                imageWidth,
                imageHeight,
                block
            )
        }
    }
}
