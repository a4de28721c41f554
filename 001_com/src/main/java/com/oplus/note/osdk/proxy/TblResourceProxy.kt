/*
 * Adds and looks up asset paths on a context's AssetManager through the wrapper AssetManager.
 * Failures are logged and swallowed.
 */
package com.oplus.note.osdk.proxy

import android.content.Context
import android.util.Log
import com.oplus.wrapper.res.AssetManager

object TblResourceProxy {

    @JvmStatic
    fun addAssetPath(context: Context, assetPath: String) {
        runCatching {
            AssetManager(context.assets).addAssetPath(assetPath)
        }.onFailure {
            Log.e("OplusAssetManagerProxy", "addAssetPath fail:" + it.message)
        }
    }

    @JvmStatic
    fun containsAssetPath(context: Context, pathName: String?): Boolean {
        return try {
            // A null name returns false before any asset lookup.
            if (pathName == null) {
                return false
            }
            val assets = AssetManager(context.assets).getApkAssets()
            // This is a substring match: it is true if any loaded asset path contains pathName, so
            // a partial path also counts.
            assets.any { it.getAssetPath().contains(pathName) }
        } catch (th: Throwable) {
            Log.e("OplusAssetManagerProxy", "checkAssetPath fail:" + th.message)
            false
        }
    }

}
