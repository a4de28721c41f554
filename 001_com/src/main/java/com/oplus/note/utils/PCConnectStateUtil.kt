/*
 * Tracks whether the secure setting pc_connect_state holds the value 10. The first use of the
 * object registers a main-thread observer on that setting, and each change refreshes pcConnected.
 * isConnect reads the setting on the disk IO executor.
 */
package com.oplus.note.utils

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.MyAppUtil
import java.util.concurrent.Callable
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object PCConnectStateUtil {

    private var pcConnected: Boolean? = null

    /**
     * If registration fails, the error is only logged, and isConnect still reads the setting
     * directly.
     */
    init {
        try {
            val mHandler = Handler(Looper.getMainLooper())
            val uri = Settings.Secure.getUriFor("pc_connect_state")
            MyAppUtil.context.contentResolver.registerContentObserver(
                uri, true, object : ContentObserver(mHandler) {
                    override fun onChange(selfChange: Boolean) {
                        pcConnected = isConnect("onChange")
                    }
                }
            )
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("PCConnectStateUtil", "init error", t)
        }
    }

    @JvmStatic
    fun isConnect(tag: String): Boolean {
        try {
            val contentResolver = MyAppUtil.context.contentResolver
            // The caller blocks for at most 200 ms. A timeout or any other error is logged and
            // gives false.
            val pcConnectState = AppExecutors.getInstance().submitInDiskIO(
                Callable { Settings.Secure.getInt(contentResolver, "pc_connect_state", 0) })[
                200, TimeUnit.MILLISECONDS]
            NoteLoggers.untitledLogger.log(
                    3, "PCConnectStateUtil", "isConnect($tag) pc_connect_state = $pcConnectState")
            // Any value other than 10 means not connected, including the default 0 when the
            // setting is absent.
            return pcConnectState != null && pcConnectState == 10
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(
                    "PCConnectStateUtil", "isConnect($tag) error", t)
            return false
        }
    }
}
