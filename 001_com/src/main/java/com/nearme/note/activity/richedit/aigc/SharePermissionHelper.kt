/*
 * Grants another app temporary access to note files through KitConnectManager and remembers every
 * URI granted, so that all of them can be revoked together. grantTempPermissions resolves paths
 * against the app's filesDir, turns them into FileProvider URIs and caps them at maxCount. It then
 * grants only URIs not already in grantedUris. grantPermissionDirectly does the same for URIs that
 * were already built. revokeAllPermissions, also reached through onDestroy and clearPrevious,
 * revokes the whole list and empties it.
 */
package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.net.Uri
import android.util.Log
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.KitConnectManager
import java.io.File
import kotlin.math.min

/**
 * 分享权限管理帮助类
 *
 * 负责管理临时权限的授予和撤销
 */
class SharePermissionHelper(val context: Context?) {

    private var packageName: String? = null

    /**
     * 记录已授权的 URI
     * 用于销毁时撤销权限
     */
    val grantedUris = mutableListOf<Uri>()

    /**
     * 获取已授权的 URI 字符串
     */
    val grantedUrisString: String
        get() = if (grantedUris.isNotEmpty()) {
            // Each URI is quoted by transformUri, so two URIs give ["a","b"] with their own text
            // in place of a and b. No URIs give an empty string.
            grantedUris.joinToString(
                separator = ",",
                prefix = "[",
                postfix = "]",
                transform = ::transformUri)
        } else {
            ""
        }

    /**
     * 直接授予临时权限（不转换路径）
     *
     * @param context 上下文
     * @param uris 已转换的 FileProvider URI 列表
     * @param packageName 目标应用包名
     * @return 是否授权成功
     */
    fun grantPermissionDirectly(
        context: Context,
        uris: List<Uri>,
        packageName: String
    ): Boolean {
        // Only URIs absent from grantedUris are sent. For example, with [A, B] where A is already
        // granted, only B is sent. Duplicates inside uris are not removed.
        val uriSets = mutableListOf<Uri>()
        uris.forEach { uri ->
            if (!grantedUris.contains(uri)) {
                uriSets.add(uri)
            }
        }
        if (uriSets.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "grantPermissionDirectly: all URIs already granted, no new authorization needed"
            )
            // True here means nothing new was needed, so the caller cannot tell this case apart
            // from a fresh grant.
            return true
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "grantPermissionDirectly: granting ${uriSets.size} new URIs out of ${uris.size} total"
        )
        // Uses the context and packageName passed in as parameters, not the class's fields.
        val success = KitConnectManager.instance.grantTempPermissions(
            context, uriSets, packageName
        )
        if (success) {
            // URIs are recorded only on success, so a failed grant is attempted again on the next
            // call.
            grantedUris.addAll(uriSets)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "grantPermissionDirectly: granted ${uriSets.size} URIs, total granted: ${grantedUris.size}"
            )
        } else {
            NoteLoggers.untitledLogger.log(
                Log.WARN,
                TAG,
                "grantPermissionDirectly: failed to grant permissions"
            )
        }
        return success
    }

    /**
     * 授予临时文件访问权限
     *
     * @param paths 文件路径列表（支持绝对路径和相对路径）
     * @param packageName 目标应用包名
     * @param maxCount 最大授权数量
     * @param clearPrevious 是否清除之前的授权
     * @return 成功转换的 URI 列表（可能少于 paths.size）
     */
    fun grantTempPermissions(
        paths: List<String?>,
        packageName: String? = null,
        maxCount: Int = MAX_COUNT,
        clearPrevious: Boolean = false
    ): List<Uri> {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG, "grantTempPermissions paths.size=${paths.size}, clearPrevious=$clearPrevious," +
                    " grantedUris.size=${grantedUris.size}"
        )
        // Revoking first makes every path count as new in the loop below.
        if (clearPrevious) {
            revokeAllPermissions()
        }
        val uriList = mutableListOf<Uri>()
        val uriSets = mutableListOf<Uri>()

        // A null context skips all work and returns an empty list.
        context?.let { context ->
            val applicationContext = context.applicationContext
            val filesDir = applicationContext.filesDir
            val baseDir = filesDir.absolutePath

            // Only the first min(size, maxCount) entries are examined, and null entries still use
            // up the cap. For example, 12 paths with the default of 9 examine indexes 0 to 8.
            for (i in 0 until min(paths.size, maxCount)) {
                var path = paths[i]

                path?.let {
                    // A relative path such as "a/b.png" is joined to the absolute filesDir path
                    // with the platform separator.
                    if (!File(path).isAbsolute) {
                        path = "$baseDir${File.separator}$path"
                    }

                    val uri = NoteFileProvider.getFileUri(
                        context, path!!
                    )
                    // The returned list also holds URIs granted earlier, so it lists every URI the
                    // target can use.
                    uriList.add(uri)
                    if (!grantedUris.contains(uri)) {
                        uriSets.add(uri)

                    } else {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "grantTempPermissions: URI already granted, skip: $uri"
                        )
                    }
                }
            }

            if (uriSets.isNotEmpty()) {
                val success = uriSets.let {
                    if (packageName != null) {
                        KitConnectManager.instance.grantTempPermissions(
                            context,
                            uriSets,
                            packageName
                        )
                    } else {
                        KitConnectManager.instance.grantTempPermissions(
                            context,
                            uriSets,
                            null
                        )
                    }
                }

                if (success) {
                    grantedUris.addAll(uriSets)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "grantTempPermissions: granted ${uriSets.size} new URIs, total granted: ${grantedUris.size}"
                    )
                } else {
                    // On failure only the newly attempted URIs leave the result. Those granted
                    // earlier stay in it, and removeAll drops every copy of each failed URI.
                    uriList.removeAll(uriSets)
                    NoteLoggers.untitledLogger.log(
                        Log.WARN,
                        TAG,
                        "grantTempPermissions: failed to grant permissions for " + uriSets.size + ""
                    )
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "grantTempPermissions: all URIs already granted, no new authorization needed"
                )
            }
        }
        return uriList
    }

    /**
     * Revokes everything granted through this helper.
     */
    fun onDestroy() {
        revokeAllPermissions()
    }

    /**
     * 撤销所有已授予的临时文件访问权限
     */
    fun revokeAllPermissions() {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "revokeAllPermissions grantedUris.size = ${grantedUris.size}"
        )
        if (grantedUris.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "revokeAllPermissions grantedUris is null"
            )
            return
        }
        // With a null context nothing is revoked, but the list is still cleared below.
        context?.let {
            if (packageName == null) {
                KitConnectManager.instance.revokeAllPermissions(
                    it, grantedUris, null
                )
            } else {
                KitConnectManager.instance.revokeAllPermissions(
                    it, grantedUris, packageName
                )
            }
        }
        grantedUris.clear()
    }

    companion object {
        /** One granted uri as [grantedUrisString] lists it: in quotes. */
        @JvmStatic
        fun transformUri(uri: Uri): CharSequence = "\"$uri\""

        private const val TAG = "SharePermissionHelper"
        private const val MAX_COUNT = 9 // 最大授权数量
    }
}
