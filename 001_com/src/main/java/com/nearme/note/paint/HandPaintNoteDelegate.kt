/*
 * Declares the state a hand-paint note exposes, its ids, title, pin time, folder, note with
 * attachments and status flags, plus operations to initialise, create, pin, recycle and move it.
 */
package com.nearme.note.paint

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

interface HandPaintNoteDelegate {
    val noteId: String
    var title: String
    val topTime: Long
    val folderId: String
    val note: PaintNoteWithAttachments

    val isInit: Boolean

    val isEmpty: Boolean

    val isRecycle: Boolean

    val isEncrypt: Boolean

    fun initiate(note: PaintNoteWithAttachments)

    fun generateEmptyNote(noteId: String, folderId: String, lockState: Int): PaintNoteWithAttachments

    fun toggleTopTime()

    fun setRecycle(timestamp: Long)

    fun setFolderAndEncryptState(newFolder: Folder)
}
