package com.valberen.vfxsdk.doodleengine.data

import com.valberen.vfxsdk.logger.AppLogger

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * Callback that on success updates the oplusPaint file timestamp and passes on the load path,
 * otherwise falls back to the paint path.
 */
internal class GalnoliaPaintPathCallback(
    private val oplusFile: File,
    private val callback: (String) -> Unit,
    private val loadPath: String,
    private val paintPath: Ref.ObjectRef<String>
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        AppLogger.PAINT.d("GalnoliaDataUtils", "getGalnoliaLoadPath code: $code, msg: $msg")
        // Only code 0 counts as success; any other code hands back paintPath.element instead of
        // loadPath.
        if(code == 0) {
            oplusFile.setLastModified(System.currentTimeMillis())
            callback.invoke(loadPath)
        } else {
            // paintPath is a shared reference, so the value read here is whatever it holds when
            // the callback fires, not when it was built.
            callback.invoke(paintPath.element)
        }
    }
}
