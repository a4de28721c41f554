/*
 * Holds one hand-drawn note with its attachments and reads and writes its id, folder, title, pin
 * time, recycle time and encryption flag straight on the wrapped PaintNote. The note must be set
 * once through initiate. Every accessor that goes through note throws IllegalStateException until
 * then; isInit and isEmpty read the field directly and do not throw. generateEmptyNote builds a
 * separate new note with an empty attachment list and leaves the held one alone.
 */
package com.nearme.note.paint

import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

/**
 * 手绘便签的数据代理
 */
class HandPaintNoteDelegateImpl : HandPaintNoteDelegate {

    /**
     * Accessors built on this getter all fail the same way before initiate.
     */
    override val note: PaintNoteWithAttachments
        get() {
            if (paintNote == null) {
                throw IllegalStateException("The paint note not initiate.")
            }
            return paintNote as PaintNoteWithAttachments
        }

    override val noteId: String
        get() = note.paintNote.id

    override val folderId: String
        get() = note.paintNote.folderGuid

    override val topTime: Long
        get() = note.paintNote.topTime

    override var title: String
        get() = note.paintNote.title ?: ""
        set(title) {
            note.paintNote.title = title
        }

    @JvmField
    var paintNote: PaintNoteWithAttachments? = null
    /**
     * Only one call is allowed: once paintNote is non-null, isInit is true and a second call
     * throws, even with the same note.
     */
    override fun initiate(note: PaintNoteWithAttachments) {
        if (isInit) {
            throw IllegalStateException("The paint note already initiate.")
        }
        this.paintNote = note
    }

    override val isInit: Boolean
        get() = paintNote != null

    /**
     * Before initiate this reports true instead of throwing.
     */
    override val isEmpty: Boolean
        get() = paintNote == null || paintNote!!.isEmpty()

    override val isRecycle: Boolean
        get() = note.paintNote.recycleTime > 0

    override fun setRecycle(recycle: Long) {
        note.paintNote.recycleTime = recycle
    }

    override val isEncrypt: Boolean
        get() = note.paintNote.isEncrypted()

    /**
     * Sets the guid and the encrypted flag together, so after a move the note takes the target
     * folder's encryption state.
     */
    override fun setFolderAndEncryptState(folder: Folder) {
        note.paintNote.apply {
            folderGuid = folder.guid
            encrypted = folder.encrypted
        }
    }

    /**
     * A positive topTime means pinned, so toggling a pinned note sets 0 and toggling an unpinned
     * one stamps the current wall-clock milliseconds.
     */
    override fun toggleTopTime() {
        note.paintNote.apply {
            topTime = if (topTime > 0L) {
                0L
            } else {
                System.currentTimeMillis()
            }
        }
    }

    override fun generateEmptyNote(
        noteId: String,
        folderId: String,
        status: Int,
    ): PaintNoteWithAttachments {
        val paintNote = PaintNote(
            id = noteId,
            folderGuid = folderId,
            encrypted = status
        )
        val attachments = ArrayList<PaintAttachment>()
        return PaintNoteWithAttachments(paintNote, attachments)
    }
}
