/*
 * Stores per-folder topped flags in the "note_mode" shared preferences under a single string-set
 * key. The setter reads the whole set, rewrites or appends the folder's entry and commits the full
 * set back. The getter scans the same set for the folder's first matching entry.
 */
package com.nearme.note.activity.list

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * Entries in the stored set have the form "folderId,flag", where flag "0" means not topped.
 */
object ToppedUtil {

    const val TAG = "ToppedUtil"

    @JvmStatic
    fun setToppedSharedPreferences(context: Context?, folderId: String, isTopped: Boolean) {
        // A null context leaves the preferences untouched.
        context ?: return
        val topSet = mutableSetOf<String>()
        // The stored set is copied into a mutable set, which stays empty when nothing is stored.
        topSet.addAll(context?.getSharedPreferences("note_mode", 0)?.getStringSet("topped_set_floders", topSet)!!)
        val newSet = mutableSetOf<String>()
        val friendList = mutableListOf<String>()
        for (itemCheck in topSet) {
            if (itemCheck.contains(folderId)) {
                friendList.add(itemCheck)
            }
        }
        // friendList only picks the path: rewrite existing entries, or append a new one.
        if (friendList.isNotEmpty()) {
            runCatching {
                topSet.forEachIndexed { _, s ->
                    var toppedSetted = s
                    // Only entries whose first comma field equals folderId are rewritten, so "7,1"
                    // becomes "7,0" when isTopped is false. All other entries are copied
                    // unchanged.
                    if (s.contains(",") && s.split(",")[0] == folderId) {
                        toppedSetted = "${folderId},${if (isTopped) "1" else "0"}"
                    }
                    newSet.add(toppedSetted)
                }
            }.onFailure {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setToppedSharedPreferences handle datas error ")
            }
        } else {
            newSet.addAll(topSet)
            // With no related entry the folder is appended, for example "7,1" when isTopped is
            // true.
            newSet.add("${folderId},${if (isTopped) "1" else "0"}")
        }
        context?.getSharedPreferences("note_mode", 0)?.edit()?.apply {
            putStringSet("topped_set_floders", newSet)
            // Here apply is Kotlin's scope function, not Editor.apply; commit writes the new set
            // synchronously.
            commit()
        }
    }

    @JvmStatic
    fun getToppedSharedPreferences(context: Context?, folderId: String): Boolean {
        context ?: return false
        val topSet = mutableSetOf<String>()
        // The default is an empty set, so a missing key ends in false.
        val storedSet = context.getSharedPreferences("note_mode", 0).getStringSet("topped_set_floders", topSet)
        runCatching {
            storedSet!!.forEachIndexed { _, s ->
                if (s.contains(",") && s.split(",")[0] == folderId) {
                    // This return leaves the whole function, so the first matching entry decides.
                    // Any flag other than "0" counts as topped, so "7,1" gives true.
                    return s.split(",")[1] != "0"
                }
            }
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getToppedSharedPreferences handle datas error ")
        }
        // Reached when no entry matches or when reading the set fails.
        return false
    }

}
