package com.nearme.note.main.note

import com.oplus.note.search.NoteSearchResult

/** Receives the result of a note search (NoteSearchManager.search). */
typealias NoteSearchListHandler = (NoteSearchResult) -> Unit
