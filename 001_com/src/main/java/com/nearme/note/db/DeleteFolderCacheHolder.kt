/*
 * Keeps a list of deleted folders in one private SharedPreferences string under the key
 * deleted_folders. Each entry pairs a folder guid with an encrypted flag, written as Pair text
 * such as (guid, true), and entries are joined by semicolons. Adding appends to that string;
 * removing parses it back into pairs, filters them and rewrites the whole string. The preferences
 * handle is cached on the first call that has a non-null context, so each reader calls
 * createSpIfNeeded before getDeletedFolderGuidsCache.
 */
package com.nearme.note.db

import android.content.Context
import android.content.SharedPreferences
import com.nearme.note.MyApplication
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo
import kotlin.jvm.JvmStatic

/**
 * @Des : 记录删除文件夹的缓存
 */
object DeleteFolderCacheHolder {

    private const val DELETED_FOLDERS = "deleted_folders"
    private const val DEFAULT_VALUE = ""

    private const val SPLIT_CHAR = ";"
    private const val PAIR_SPLIT_CHAR = ","
    private const val PAIR_LEFT_BRACKET = "("
    private const val PAIR_RIGHT_BRACKET = ")"

    /**
     * Stays null until a call brings a non-null context; while it is null, reads yield an empty
     * string and writes are dropped.
     */
    private var sp: SharedPreferences? = null

    private fun getSp(context: Context?): SharedPreferences? {
        createSpIfNeeded(context)
        return sp
    }

    private fun createSpIfNeeded(context: Context?) {
        if (sp != null) return
        sp = context?.getSharedPreferences(DELETED_FOLDERS, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun updateDeletedFolders(context: Context?, folders: List<FolderInfo>) {
        addDeletedFoldersInfo(context, folders.map { Pair(it.guid, it.encrypted == 1) })
    }

    fun updateDeletedFoldersNew(context: Context?, folders: List<Folder>) {
        addDeletedFoldersInfo(context, folders.map { Pair(it.guid, it.encrypted == 1) })
    }

    @JvmStatic
    fun removeFolderCache(context: Context?, folderInfo: FolderInfo?) {
        if (folderInfo == null) {
            return
        }
        // Only the five fixed guids listed here are removed from the cache; any other folder
        // leaves it unchanged.
        if (folderInfo.guid == "00000000_0000_0000_0000_000000000002" || folderInfo.guid == "00000000_0000_0000_0000_000000000003" ||
            folderInfo.guid == "00000000_0000_0000_0000_000000000005" || folderInfo.guid == "00000000_0000_0000_0000_000000000004" ||
            folderInfo.guid == "00000000_0000_0000_0000_000000000001"
        ) {
            createSpIfNeeded(context)
            val deletedFoldersInfo = getDeletedFoldersInfo()
            updateDeletedFoldersInfo(context, deletedFoldersInfo.filter { it.first != folderInfo.guid })
        }
    }

    @JvmStatic
    fun removeFolderCacheRecovery(context: Context?, folder: Folder?) {
        if (folder == null) {
            return
        }
        // Encrypted folders keep their entry, and an unencrypted one triggers a rewrite only if
        // its guid is already cached.
        if (folder.encrypted == 1) {
            return
        }
        createSpIfNeeded(context)
        val folderGuids = getDeletedFoldersInfo().map { it.first }

        if (folder.guid !in folderGuids) {
            return
        }

        val deletedFoldersInfo = getDeletedFoldersInfo()
        updateDeletedFoldersInfo(context, deletedFoldersInfo.filter { it.first != folder.guid })
    }

    fun isDeletedEncryptedFolder(guid: String): Boolean {
        createSpIfNeeded(MyApplication.appContext)
        val deletedFoldersInfo = getDeletedFoldersInfo()
        return if (deletedFoldersInfo.isNotEmpty()) {
            // Example: with the cache (a, true);(b, false), guid a gives true, while b and any
            // uncached guid give false.
            deletedFoldersInfo.any { it.first == guid && it.second }
        } else false
    }

    private fun addDeletedFoldersInfo(
        context: Context?,
        info: List<Pair<String, Boolean>>
    ) {
        createSpIfNeeded(context)
        val builder = StringBuilder(getDeletedFolderGuidsCache())
        for (folder in info) {
            // A separator goes before every entry except while the buffer is still empty, so (a,
            // true) plus (b, false) becomes (a, true);(b, false); duplicates are not merged.
            builder.append(if (builder.isEmpty()) DEFAULT_VALUE else SPLIT_CHAR).append(folder)
        }
        getSp(context)?.putStringAsync(DELETED_FOLDERS, builder.toString())
    }

    private fun getDeletedFolderGuidsCache() = sp?.getString(
        DELETED_FOLDERS, DEFAULT_VALUE
    ) ?: DEFAULT_VALUE

    private fun getDeletedFoldersInfo(): List<Pair<String, Boolean>> {
        return getAllDeletedFoldersInfo()
    }

    private fun getAllDeletedFoldersInfo(): List<Pair<String, Boolean>> {
        val deletedFolderInfoStr = getDeletedFolderGuidsCache()
        // An empty cache splits into one empty item, which becomes the pair ("", false).
        val split = deletedFolderInfoStr.split(*arrayOf(SPLIT_CHAR))
        return split.map { it.toPair() }
    }

    private fun String.toPair(): Pair<String, Boolean> {
        // The text (a, true) loses its brackets and splits at the comma into a and " true"; the
        // second part is trimmed before toBoolean, so anything but true reads as false.
        val split = this.removeSurrounding(PAIR_LEFT_BRACKET, PAIR_RIGHT_BRACKET).split(PAIR_SPLIT_CHAR)
        return Pair(
            split.firstOrNull() ?: "",
            split.lastOrNull()?.trim()?.toBoolean() ?: false
        )
    }

    private fun updateDeletedFoldersInfo(context: Context?, info: List<Pair<String, Boolean>>) {
        getSp(context)?.putStringAsync(DELETED_FOLDERS, info.joinToString(SPLIT_CHAR))
    }

    private fun SharedPreferences.putStringAsync(
        key: String,
        value: String
    ) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit()
            .putString(key, value)
            .apply()
    }
}
