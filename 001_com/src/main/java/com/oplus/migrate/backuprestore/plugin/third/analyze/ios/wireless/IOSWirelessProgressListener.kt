/*
 * Callback contract for status codes with optional error details, and integer progress updates.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

interface IOSWirelessProgressListener {
    fun onCode(code : Int, id: String?, errCode: String?, err :  String?)
    fun onProgress(current: Int)
}
