/*
 * Wraps android.util.Log for the notes app. Every tag gets the "OPNote@" prefix and null messages
 * are dropped; debug and info output appears only when a system logging switch is on, while
 * warnings and errors always go out. Version details are built once from package info and manifest
 * meta-data, cached in a field, and written through NoteLoggers by printVersionInfo.
 */
package com.nearme.note.util

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

@Suppress("RedundantVisibilityModifier")
@Deprecated("Use AppLogger instead.")
public object LogUtil {
    private const val TAG = "OPNote"

    private const val VERSION_DATE = "versionDate"

    private const val VERSION_COMMIT = "versionCommit"

    private var sVersionInfo = ""

    @JvmStatic
    public fun d(tag: String, msg: String?) {
        // Each debug or info call reads the system properties again through reflection, so the
        // switch is checked per message rather than once.
        if (isOpenLog() && msg != null) {
            Log.d("OPNote@$tag", msg)
        }
    }

    @JvmStatic
    public fun e(tag: String, msg: String?) {
        if (msg != null) {
            Log.e("OPNote@$tag", msg)
        }
    }

    @JvmStatic
    private fun getVersionInfo(context: Context?): String {
        if (context == null) {
            return ""
        }
        // The cache is used only when it is non-empty. A null context returns "" without touching
        // it, and a lookup that fails before anything is appended stores "", so the next call
        // tries again.
        if (TextUtils.isEmpty(sVersionInfo)) {
            val packageManager = context.packageManager
            val stringBuilder = StringBuilder()
            if (packageManager != null) {
                try {
                    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                    val applicationInfo =
                        packageManager.getApplicationInfo(context.packageName, 128)
                    val versionName = packageInfo.versionName
                    if (!TextUtils.isEmpty(versionName)) {
                        stringBuilder.append("OPNote")
                        stringBuilder.append("_")
                        stringBuilder.append(versionName)
                    }
                    stringBuilder.append("_")
                    stringBuilder.append("RELEASE")
                    // runCatching keeps a missing meta-data bundle from discarding the name and
                    // "RELEASE" parts already appended.
                    runCatching {
                        for (key in applicationInfo.metaData.keySet()) {
                            if (VERSION_DATE == key) {
                                stringBuilder.append("_")
                                stringBuilder.append(applicationInfo.metaData[key])
                            }
                            if (VERSION_COMMIT == key) {
                                stringBuilder.append("_")
                                stringBuilder.append(applicationInfo.metaData[key])
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("OPNote", "getVersionInfo error: $e")
                }
            }
            sVersionInfo = stringBuilder.toString()
        }
        return sVersionInfo
    }

    @JvmStatic
    public fun i(tag: String, msg: String?) {
        if (isOpenLog() && msg != null) {
            Log.i("OPNote@$tag", msg)
        }
    }

    @SuppressLint("PrivateApi")
    private fun isLogKitEnable(): Boolean {
        // Reads two system properties through reflection on the hidden SystemProperties class and
        // reports true if either equals "true", ignoring case. Any reflection failure is logged
        // and counts as off.
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            val isAlpha = get.invoke(null, "persist.sys.assert.panic") as String
            val isBetaUser = get.invoke(null, "persist.sys.logtool.switch") as String
            "true".equals(isAlpha, true) || "true".equals(isBetaUser, true)
        } catch (e: Exception) {
            Log.e("OPNote", "isLogKitEnable error: $e")
            false
        }
    }

    public fun isOpenLog(): Boolean {
        return isLogKitEnable()
    }

    @JvmStatic
    public fun printVersionInfo(context: Context) {
        NoteLoggers.untitledLogger.error("OPNote", getVersionInfo(context))
    }

    @JvmStatic
    public fun w(tag: String, msg: String?) {
        if (msg != null) {
            Log.w("OPNote@$tag", msg)
        }
    }
}
