/*
 * Holds an opened note's identity, hash and open time, with a null check over them.
 */
package com.nearme.note.activity.richedit

data class NoteWatcherItem(
    var guid: String?,
    var hashCode: String?,
    var openTimeStamp: Long?,
    var isQuickNote: Boolean?
) {
    fun anyIsNull(): Boolean{
        // isQuickNote is left out of the check.
        return guid == null || hashCode == null || openTimeStamp == null
    }
}
