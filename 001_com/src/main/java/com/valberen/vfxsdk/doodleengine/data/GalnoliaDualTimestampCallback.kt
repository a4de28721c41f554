/*
 * Turns an (Int, String) result into a path callback: on code 0 both files are stamped with the
 * current time, then loadPath is passed on.
 */
package com.valberen.vfxsdk.doodleengine.data

import com.valberen.vfxsdk.logger.AppLogger

import java.io.File

/**
 * Callback for oplusPaint and Galnolia file timestamp setting.
 */
internal class GalnoliaDualTimestampCallback(
    private val galnoliaFile: File,
    private val oplusFile: File,
    private val callback: (String) -> Unit,
    private val loadPath: String
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        AppLogger.PAINT.d("GalnoliaDataUtils", "getGalnoliaLoadPath2 code: $code, msg: $msg")
        if(code == 0) {
            galnoliaFile.setLastModified(System.currentTimeMillis())
            oplusFile.setLastModified(System.currentTimeMillis())
            callback.invoke(loadPath)
        } else {
            callback.invoke(loadPath)
        }
    }
}
