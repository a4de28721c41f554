// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.stylusapi), written from its callers and implementers in this tree.
package com.valberen.vfxsdk.doodleengine.stylusapi

import android.content.Context
import android.graphics.Bitmap

/**
 * Exports the image of a saved paint without a paint view, once its engine is authorized.
 */
interface ExportImageProvider {
    fun initAuth(context: Context, block: (success: Boolean) -> Unit)

    fun exportBitmapFromPaint(
        context: Context,
        paintPath: String,
        imagePath: String?,
        imageWidth: Int,
        imageHeight: Int,
        block: ((srcBitmap: Bitmap) -> Unit)?
    )
}
