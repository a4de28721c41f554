/*
 * Calls SyncLoadSdk to look up and download the kit named NAME_TBL_WEBVIEW, running each call on
 * the disk IO executor. fetchKitInfo posts runFetchKitInfo, which builds the request and passes
 * the SDK's code and KitInfo on to the caller. A KitInfo obtained this way can then be given to
 * downloadFile, which writes the kit to the given File and passes only the SDK's result code on.
 * Results come back only through callbacks, on whichever thread invokes them.
 */
package com.nearme.note.util

import android.content.Context
import android.util.Log
import com.heytap.msp.syncload.base.KitInfo
import com.heytap.msp.syncload.base.KitRequestInfo
import com.heytap.msp.syncload.impl.SyncLoadSdk
import com.oplus.note.logger.NoteLoggers
import java.io.File

object KitSyncSdkUtils {
    /**
     * 用于拉取离线 H5 资源包的组件名
     */
    private const val NAME_TBL_WEBVIEW = "com.heytap.tbl.webview"

    private const val TAG = "KitSyncSdkUtils"

    @JvmStatic
    fun fetchKitInfo(
        context: Context,
        cb: (code: Int, kitInfo: KitInfo?) -> Unit,
    ) {
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[TBL-Plugin] fetchKitInfo | source=MSP")
        // The work is queued, so fetchKitInfo returns before any result exists.
        AppExecutors.getInstance().executeCommandInDiskIO { runFetchKitInfo(context, cb) }
    }

    /** The disk IO part of [fetchKitInfo]: asks the SDK for the kit and hands its answer to [cb]. */
    @JvmStatic
    fun runFetchKitInfo(context: Context, cb: (code: Int, kitInfo: KitInfo?) -> Unit) {
        // A Throwable thrown while building the request or calling the SDK is caught here. A
        // failure before the SDK answers still reaches the caller, as code -1 with a null KitInfo.
        try {
            val kitRequestInfo = KitRequestInfo().apply {
                kitName = NAME_TBL_WEBVIEW
            }
            // Apart from logging, the SDK's code and KitInfo reach cb unchanged.
            SyncLoadSdk.requestKitInfo(context, kitRequestInfo) { code, kitInfo ->
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fetchKitInfo: code=$code, kitInfo=$kitInfo")
                cb(code, kitInfo)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "fetchKitInfo: ${e.message}")
            cb(-1, null)
        }
    }

    @JvmStatic
    fun downloadFile(
        context: Context,
        kitInfo: KitInfo,
        file: File,
        cb: (code: Int) -> Unit,
    ) {
        NoteLoggers.networkLogger.log(Log.DEBUG, "NetworkRequest", "[TBL-Plugin] downloadFile | source=MSP|version=${kitInfo.kitVersionCode}")
        AppExecutors.getInstance().executeCommandInDiskIO {
            try {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadFile: kitInfo=$kitInfo")
                // The SDK callback has three parameters; the last two are dropped, so cb sees only
                // the code.
                SyncLoadSdk.downloadKit(context, kitInfo, file) { code, _, _ ->
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "downloadFile: code=$code")
                    cb(code)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "fetchKitInfo: ${e.message}")
            }
        }
    }
}
