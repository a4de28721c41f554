/*
 * Builds upload records from local paint notes and reads downloaded records back into them, with
 * one shared Gson for the fields and the attachments. convertNoteToRecord picks the cloud
 * operation from the note's sysVersion and deleted flag, then writes the note's fields as the
 * record's fields JSON. convertRecordToPaintNote reverses this: it reads the fields JSON back, and
 * takes the version, protocol version and deleted status from the record itself. A record that
 * can't be read gives null, while a single bad attachment is only dropped.
 */
package com.oplus.cloudkit.transformer

import com.google.gson.Gson
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.PaintNoteMetaData
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNote
import com.oplus.note.repo.note.entity.PaintNoteExtra
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

/**
 * Paint notes to and from their cloud records: the note's fields as PaintNoteMetaData, each
 * attachment as its JSON object.
 */
class PaintNoteTransformer {
    val gson = Gson()

    /** The record that uploads [note]; a deleted note leaves the cloud. */
    fun convertNoteToRecord(note: PaintNoteWithAttachments): MetaDataRecordWrapper {
        val paintNote = note.paintNote
        // A null or zero sysVersion is taken to mean the cloud holds no version of this note yet.
        val neverUploaded = paintNote.sysVersion == null || paintNote.sysVersion == 0L
        return MetaDataRecordWrapper().apply {
            setDefaultSysDataType()
            sysRecordId = paintNote.id
            sysRecordType = RECORD_TYPE
            // A null version goes up as 0, the same value the check above treats as not yet in the
            // cloud.
            sysVersion = paintNote.sysVersion ?: 0L
            // For example, a deleted note with sysVersion 0 goes as "createAndRecycle", and a
            // deleted one with sysVersion 7 goes as "deleteAndReplace". A live note with
            // sysVersion 0 goes as "create", and one with sysVersion 7 goes as "replace".
            operatorType = when {
                paintNote.deleted -> if (neverUploaded) "createAndRecycle" else "deleteAndReplace"
                neverUploaded -> "create"
                else -> "replace"
            }
            setFields(gson.toJson(PaintNoteMetaData(
                id = paintNote.id,
                title = paintNote.title,
                contentId = paintNote.contentId,
                folderId = paintNote.folderGuid,
                createTime = paintNote.createTime,
                topTime = paintNote.topTime,
                recycleTime = paintNote.recycleTime,
                version = paintNote.version,
                extra = paintNote.extra?.updateSourceFromFields(),
                encrypted = paintNote.encrypted == 1,
                firstImg = paintNote.firstImg,
                attachments = note.attachments?.map { gson.toJsonTree(it).asJsonObject },
                updateTime = paintNote.updateTime
            )))
        }
    }

    /** The paint note a cloud record holds, with its attachments, or null when its fields can't be read. */
    fun convertRecordToPaintNote(wrapper: MetaDataRecordWrapper): PaintNoteWithAttachments? = runCatching {
        val record = wrapper.record
        val data = gson.fromJson(record.fields, PaintNoteMetaData::class.java)
        // When the fields hold no id, the record's own id names the note.
        val id = data.id ?: record.sysRecordId
        val paintNote = PaintNote(id = id, createTime = data.createTime).apply {
            title = data.title
            contentId = data.contentId
            // With no folder id in the record, folderGuid keeps the value PaintNote gives it at
            // construction.
            data.folderId?.let { folderGuid = it }
            topTime = data.topTime
            recycleTime = data.recycleTime
            updateTime = data.updateTime
            version = data.version
            extra = PaintNoteExtra.create(data.extra)
            encrypted = if (data.encrypted) 1 else 0
            firstImg = data.firstImg
            sysVersion = record.sysVersion
            sysProtocolVersion = record.sysProtocolVersion
            // A record sysStatus of 1 marks the note as deleted in the cloud; any other status
            // keeps it live.
            deleted = record.sysStatus == 1
            state = PaintNote.STATE_UNCHANGE
        }
        // Each attachment is parsed on its own, so one malformed entry is skipped instead of
        // failing the whole note.
        val attachments = data.attachments?.mapNotNull { json ->
            runCatching { gson.fromJson(json, PaintAttachment::class.java) }.getOrNull()
        }?.toMutableList()
        PaintNoteWithAttachments(paintNote, attachments)
    }.onFailure {
        // Any exception in the block ends here, such as fields JSON that Gson can't parse; the
        // caller gets null.
        NoteLoggers.cloudKitLogger.error(TAG, "convertRecordToPaintNote error ${it.message}")
    }.getOrNull()

    companion object {
        private const val TAG = "PaintNoteTransformer"
        const val RECORD_TYPE = "paint_note_item_info"
    }
}
