/*
 * Runs SyncLoginChecker on the disk IO executor and blocks the caller until its Boolean answer
 * arrives.
 */
package com.oplus.cloudkit.util

import android.content.Context
import com.nearme.note.util.AppExecutors
import java.util.concurrent.TimeUnit

object DiskIoBooleanQuery {

    @JvmStatic
    fun checkWithTimeout(context: Context): Boolean = try {
        // Waits at most 150 ms.
        AppExecutors.getInstance().submitInDiskIO(SyncLoginChecker(context))[150L, TimeUnit.MILLISECONDS] as Boolean
    } catch (e: Throwable) {
        // A timeout, an interruption, an exception from the checker, or a null result that fails
        // the cast all return false.
        false
    }

}
