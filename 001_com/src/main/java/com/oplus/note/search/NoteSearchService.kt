/*
 * Contract for a note search backend. It covers init and readiness checks, keyword search over
 * note lists supplied by the caller, suspending index sync and rebuild, folder queries that return
 * a cursor, and registering indexed ids and a scroll handler.
 */
package com.oplus.note.search

import android.database.Cursor
import com.nearme.note.activity.richedit.aigc.AiKitUpperScreenScrollHandler
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

interface NoteSearchService {
    fun init()

    fun isEnabled(): Boolean

    fun isInit(): Boolean

    fun search(
        keyword: String,
        folder: Folder,
        searchResult: List<RichNoteWithAttachments>,
        searchList: List<PaintNoteSearchItem>,
    ): NoteSearchResult

    /**
     * Suspending, so callers must run it inside a coroutine.
     */
    suspend fun syncIndex(currentUserChanged: Boolean)

    suspend fun rebuildIndex(
        includeEncrypt: Boolean,
        clear: Boolean,
    )

    /**
     * The Cursor is nullable, so callers must handle null and close any cursor they receive.
     */
    fun queryByFolder(
        folder: Folder,
        key: String,
    ): Cursor?

    fun setIndexedIds(
        ids: Set<String>,
        encrypt: Boolean,
    )

    fun setCallback(handler: AiKitUpperScreenScrollHandler)
}
