/*
 * Works out the name of the current process, takes the part after its first colon as a suffix, and
 * builds a preference name from that suffix. The process name is looked up once and then cached.
 * The suffix is worked out again from that cached name on each read. prefName reads the suffix
 * only the first time it is asked for, so that name stays fixed after that.
 */
package com.heytap.common.manager

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import com.heytap.common.HttpDnsLogger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class ProcessProperties(
    private val context: Context,
    private val logger: HttpDnsLogger?,
    appIdSuffix: String
) {
    /**
     * The lookup below may use reflection, an ActivityManager call and a file read, so it runs
     * only once, on the first access to value.
     */
    val processName = lazy {
        return@lazy fetchProcessName().apply {
            logger?.d(TAG_BUILD_PROPERTY, "buildProperties process($this)", null)
        }
    }

    /**
     * For example, with appIdSuffix "X" and process "com.app:push:a", the suffix is "push_a" and
     * the name is "pref_net_okhttp_v2X_push_a". The main process "com.app" gives
     * "pref_net_okhttp_v2X".
     */
    val prefName = lazy {
        return@lazy when {
            processSuffix != null ->
                PREF_NET + appIdSuffix + "_" + processSuffix
            else ->
                PREF_NET + appIdSuffix
        }
    }

    val processSuffix: String?
        get() {
            // indexOf gives -1 when there is no colon. A null name becomes 0. Both cases return
            // null below.
            val processFlag = processName.value?.indexOf(":") ?: 0
            return if (processFlag > 0) {
                // Any later colons become underscores, so the suffix holds no colons.
                processName.value?.substring(processFlag + 1)?.replace(Regex(":"), "_")?.apply {
                    logger?.d(TAG_BUILD_PROPERTY, "buildProperties processFlag ($this)", null)
                }
            } else {
                null
            }
        }

    @Suppress("SpellCheckingInspection")
    private fun fetchProcessName(): String? {
        // Each source is tried in turn, and the first one that is not empty wins: this platform
        // call, then ActivityThread by reflection, then the running-process list, then /proc.
        var processName: String? = android.app.Application.getProcessName()
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        try {
            val processClazz = Class.forName(
                "android.app.ActivityThread",
                false,
                Application::class.java.classLoader
            )
            val getProcessName = processClazz.getDeclaredMethod("currentProcessName")
            getProcessName.isAccessible = true
            val value = getProcessName.invoke(null)
            processName = value as? String
        } catch (t: Throwable) {
            t.printStackTrace()
            processName = null
        }

        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        processName = null
        try {
            val activityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val processInfoList = activityManager.runningAppProcesses ?: emptyList()
            val pid = Process.myPid()
            // Finds this process by matching its pid.
            for (appProcess in processInfoList) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName
                    break
                }
            }
        } catch (t: Throwable) {
            // ignore.
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + Process.myPid() + "/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // Removes leading and trailing characters at or below the space character, such as
                // NUL padding.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        // Reached only when every source fails. A null name gives a null suffix.
        return null
    }

    companion object {
        private const val TAG_BUILD_PROPERTY = "properties"
        private const val PREF_NET = "pref_net_okhttp_v2"
    }
}
