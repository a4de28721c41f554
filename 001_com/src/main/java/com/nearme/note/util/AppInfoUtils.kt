/*
 * Checks whether a package is present, either through the package manager or by scanning the
 * package_name rows of a removable-app content provider. Both functions return false when the
 * lookup finds nothing. The provider query uses the application context rather than one passed in.
 */
package com.nearme.note.util

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

/**
 * Description App信息
 */
object AppInfoUtils {
    private const val TAG = "AppInfoUtils"
    private const val AUTHORITY = "com.color.provider.removableapp"
    @VisibleForTesting
    const val TABLE_NAME_REMOVABLEAPP = "removableapp"
    @VisibleForTesting
    const val COL_PACKAGE_NAME = "package_name"

    @JvmStatic
    fun checkAppInstalled(context: Context, packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        // The return inside this inline block leaves the whole function. If getPackageInfo throws,
        // as it does for a package that is not installed, runCatching swallows the exception and
        // control falls through to false.
        runCatching {
            val packageManager = context.packageManager
            return packageManager.getPackageInfo(packageName, 0) != null
        }
        return false
    }

    /**
     * Description 查询应用是否被卸载
     *
     * @param packageName
     * @return true:已卸载， false：未卸载
     */
    @JvmStatic
    fun queryAppIsUninstall(packageName: String): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryAppIsUninstall")
        val uri = Uri.parse("content://$AUTHORITY").let { base ->
            Uri.withAppendedPath(base, TABLE_NAME_REMOVABLEAPP)
        }
        val cursor = MyApplication.getAppContext().contentResolver.query(uri, null, null, null)
        cursor?.use {
            var packageNames: String
            while (it.moveToNext()) {
                val nameIndex = it.getColumnIndexOrThrow(COL_PACKAGE_NAME)
                packageNames = it.getString(nameIndex)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "packageName: $packageNames")
                // The first row whose name equals the argument ends the scan with true; a null
                // cursor or no match gives false.
                if (packageName == packageNames) {
                    return true
                }
            }
        }
        return false
    }
}
