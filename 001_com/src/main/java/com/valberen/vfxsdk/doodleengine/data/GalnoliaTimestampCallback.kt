package com.valberen.vfxsdk.doodleengine.data

import java.io.File

/**
 * Callback that updates the Galnolia file timestamp and passes on the load path.
 */
internal class GalnoliaTimestampCallback(
    private val galnoliaFile: File,
    private val callback: (String) -> Unit,
    private val loadPath: String
) : (Int, String) -> Unit {
    /**
     * Runs for every result code, success or not: the Galnolia file's timestamp is refreshed and
     * loadPath is passed on either way.
     */
    override fun invoke(code: Int, msg: String) {
        galnoliaFile.setLastModified(System.currentTimeMillis())
        callback.invoke(loadPath)
    }
}
