/*
 * Turns a file-path callback into a call to GalnoliaMuteExpotImageUtil.muteExportImage. It passes
 * the received path along with the stored context, image path, width, height and bitmap consumer,
 * and keeps no other state.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.content.Context
import android.graphics.Bitmap

import com.valberen.vfxsdk.doodleengine.galnolia.utils.GalnoliaMuteExpotImageUtil

internal class ExportBitmapFromPaintCallback(
    private val context: Context,
    private val imagePath: String,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val block: (Bitmap) -> Unit
) : (String) -> Unit {
    override fun invoke(filePath: String) {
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
