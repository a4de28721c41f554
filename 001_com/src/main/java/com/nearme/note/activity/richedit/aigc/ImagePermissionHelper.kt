/*
 * Grants temporary permissions on up to nine app-private image files through KitConnectManager and
 * keeps the granted Uris so they can be revoked later. grantTempPermissions first revokes any
 * earlier grant, then maps paths relative to filesDir to provider Uris. It replaces grantedUris
 * only when the grant reports success. revokeAllPermissions and onDestroy empty that list, and
 * grantedUrisString renders it as a quoted, comma-separated array.
 */
package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.net.Uri
import android.util.Log
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.KitConnectManager
import kotlin.math.min

class ImagePermissionHelper(val context: Context?) {

    val grantedUris = mutableListOf<Uri>()

    val grantedUrisString: String
        get() {
            // Gives an empty string, not "[]", when nothing is granted.
            if (grantedUris.size > 0) {
                return grantedUris.joinToString(
                    prefix = "[",
                    postfix = "]",
                    separator = ",",
                    transform = { quoteGrantedUri(it) }
                )
            }
            return ""
        }

    fun grantTempPermissions(imagePaths: List<String>): List<Uri> {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "grantTempPermissions")
        // This empties grantedUris first, so a failed grant below returns an empty list.
        revokeAllPermissions()

        // Caps the count at MAX_COUNT; for example, 12 paths yield 9 Uris and the last 3 are
        // ignored.
        val maxCount = min(imagePaths.size, MAX_COUNT)
        val imageUris = ArrayList<Uri>(maxCount)

        val context = this.context
        context?.let {
            val filesPath = it.applicationContext.filesDir.absolutePath
            for (index in 0 until maxCount) {
                // Each path is appended directly to filesDir, so it must begin with a separator,
                // such as "/a.png".
                val grantUri = NoteFileProvider.getFileUri(
                    it, "${filesPath}${imagePaths[index]}"
                )
                imageUris.add(grantUri)
            }
            val isSuccess = KitConnectManager.instance.grantTempPermissions(context, imageUris, null)
            if (!isSuccess) {
                return grantedUris
            }
            grantedUris.clear()
            grantedUris.addAll(imageUris)
            // The caller gets the live grantedUris list, not a copy, so a later revoke empties it
            // too.
            return grantedUris
        }
        return grantedUris
    }

    fun onDestroy() {
        revokeAllPermissions()
    }

    fun revokeAllPermissions() {
        NoteLoggers.logger.log(Log.DEBUG, TAG, "revokeAllPermissions grantedUris.size = ${grantedUris.size}")
        if (grantedUris.isEmpty()) {
            NoteLoggers.logger.log(Log.DEBUG, TAG, "revokeAllPermissions grantedUris is null")
            return
        }
        val context = this.context
        context?.let {
            KitConnectManager.instance.revokeAllPermissions(context, grantedUris, null)
        }
        grantedUris.clear()
    }

    companion object {
        private const val TAG = "ImagePermissionHelper"
        private const val MAX_COUNT = 9

        private fun quoteGrantedUri(uri: Uri): CharSequence {
            return "\"" + uri + "\""
        }
    }
}
