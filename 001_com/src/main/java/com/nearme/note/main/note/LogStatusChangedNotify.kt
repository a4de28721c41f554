package com.nearme.note.main.note

import com.oplus.note.logger.NoteLoggers

fun NoteListFragment.logStatusChangedNotify(noteId: String) {
    // Any Throwable from the refresh is logged and swallowed, never rethrown.
    try {
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", "$noteId is inserting end notifyDataSetChanged")
        adapter.notifyDataSetChanged()
    } catch (th: Throwable) {
        NoteLoggers.untitledLogger.log(3, "NoteListFragment", th.toString())
    }
}
