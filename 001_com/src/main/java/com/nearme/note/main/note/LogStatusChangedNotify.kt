/*
 * Logs that a note's insert has finished, then refreshes the whole list adapter.
 */
package com.nearme.note.main.note

import android.util.Log
import com.oplus.note.logger.NoteLoggers

fun NoteListFragment.logStatusChangedNotify(noteId: String) {
    // Any throwable from logging or the refresh is logged and swallowed.
    try {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", "$noteId is inserting end notifyDataSetChanged")
        adapter.notifyDataSetChanged()
    } catch (th: Throwable) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment", th.toString())
    }
}
