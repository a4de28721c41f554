// Stand-in for the doodle engine SDK's data path helper (com.valberen.vfxsdk.doodleengine.data), written from its
// callers in this tree. The handwriting engine keeps a paint in its own file beside the paint's data file; turning
// that file into the SDK's standard stroke format is the engine's work and is not done here.
package com.valberen.vfxsdk.doodleengine.data

import android.content.Context
import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.galnolia.utils.GalnoliaMuteExpotImageUtil
import com.valberen.vfxsdk.logger.AppLogger

object GalnoliaDataUtils {
    private const val TAG = "GalnoliaDataUtils"
    private const val ENGINE_FILE_SUFFIX = ".ent"

    /** The engine file that holds the paint whose data file is dataPath. */
    @JvmStatic
    fun getGalnoliaSavePath(dataPath: String): String =
        if (dataPath.endsWith(ENGINE_FILE_SUFFIX)) dataPath else dataPath + ENGINE_FILE_SUFFIX

    /** Hands the engine file of dataPath to block, for a view of the given width. */
    @JvmStatic
    fun getGalnoliaLoadPath(context: Context, dataPath: String, width: Int, block: (String) -> Unit) {
        val loadPath = getGalnoliaSavePath(dataPath)
        AppLogger.PAINT.d(TAG, "getGalnoliaLoadPath: width=$width")
        block(loadPath)
    }

    /** Draws the paint of loadPath into a bitmap of the given size, written to imagePath when one is given. */
    @JvmStatic
    fun exportBitmap(
        context: Context,
        loadPath: String,
        imagePath: String?,
        imageWidth: Int,
        imageHeight: Int,
        block: ((Bitmap) -> Unit)?,
    ) {
        GalnoliaMuteExpotImageUtil.muteExportImage(context, loadPath, imagePath, imageWidth, imageHeight) { bitmap ->
            bitmap?.let { block?.invoke(it) }
        }
    }

    /** Asks for the standard stroke data of an engine file; the conversion belongs to the engine, so it reports failure. */
    @JvmStatic
    fun GalnoliaToPaintStandard(
        context: Context?,
        savePath: String,
        dataPath: String,
        width: Int,
        callback: (Boolean, String) -> Unit,
    ) {
        callback(false, "no standard stroke data for $savePath")
    }
}
