/*
 * Reads one manifest meta-data value of a chosen type from any installed package. It returns a
 * fixed default when the package, the bundle or the key is missing, or when the lookup throws.
 */
package com.nearme.note.util

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

object MetaDataUtils {

    @JvmStatic
    fun getMetaDataBoolean(context: Context, packageName: String, name: String): Boolean {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            // An absent key also yields false, since Bundle.getBoolean defaults to false.
            metaData?.getBoolean(name)?: false
        } catch (e: Throwable){
            NoteLoggers.untitledLogger.error("MetaDataUtils", "getMetaDataBoolean error ${e.message}")
            false
        }
    }

    @JvmStatic
    fun getMetaDataInt(context: Context, packageName: String, name: String): Int {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            // A null bundle throws inside the try and is caught, so it ends as -1, the same value
            // an absent key gives.
            metaData.getInt(name, -1)
        } catch (e: Throwable){
            NoteLoggers.untitledLogger.error("MetaDataUtils", "getMetaDataInt error ${e.message}")
            -1
        }
    }

    @JvmStatic
    fun getMetaDataString(context: Context, packageName: String, name: String): String {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA)
            val metaData = applicationInfo.metaData
            // Bundle.getString returns null for an absent key, and the elvis turns that into an
            // empty string.
            metaData?.getString(name)?: ""
        } catch (e: Throwable){
            NoteLoggers.untitledLogger.error("MetaDataUtils", "getMetaDataString error ${e.message}")
            ""
        }
    }
}
