package com.nearme.note.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.nearme.note.db.FolderUtil
import com.nearme.note.db.entity.SpeechLogInfo
import java.util.UUID

/**
 * Model class for a [RichNote] and all its [Attachment]s.
 */
data class RichNoteWithAttachments(
        val richNote: RichNote,
        var attachments: MutableList<Attachment>?,
        var speechLogInfo:SpeechLogInfo? = null
) : Parcelable {
    companion object {
        const val TYPE_TEXT = 2
        const val TYPE_IMAGE = 3
        const val TYPE_WEB_CARD = 7

        @JvmField
        val CREATOR = object : Parcelable.Creator<RichNoteWithAttachments> {
            override fun createFromParcel(parcel: Parcel): RichNoteWithAttachments {
                val note = RichNote.CREATOR.createFromParcel(parcel)
                // The order of reads mirrors writeToParcel: note, list flag, size, items, then the
                // speech flag and body.
                val attachments = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    MutableList(size) {
                        Attachment.CREATOR.createFromParcel(parcel)
                    }
                }
                val speechLogInfo = if (parcel.readInt() == 0) {
                    null
                } else {
                    SpeechLogInfo.CREATOR.createFromParcel(parcel)
                }
                return RichNoteWithAttachments(note, attachments,speechLogInfo)
            }

            override fun newArray(size: Int) = arrayOfNulls<RichNoteWithAttachments>(size)
        }
    }

    /**
     * With no attachments the note is text; with attachments and no web_notes it is a web card,
     * otherwise image.
     */
    val type: Int
        get() = when {
            attachments.isNullOrEmpty() -> TYPE_TEXT
            richNote.web_notes == null -> TYPE_WEB_CARD
            else -> TYPE_IMAGE
        }

    /**
     * Scans every attachment; the result is true if any one has type 4, and false for a null or
     * empty list.
     */
    fun hasCoverPicture(): Boolean {
        var result = false
        attachments?.forEach {
            // 4 is the cover attachment type
            if (it.type == 4) {
                result = true
            }
        }
        return result
    }

    /**
     * A null sysVersion counts as 0, so it is never synced.
     */
    fun hasSyncedToCloud() = (richNote.sysVersion ?: 0) > 0

    override fun describeContents() = 0

    /**
     * Each nullable part is preceded by a 1/0 flag; the list also writes its size so the reader
     * knows how many attachments follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        richNote.writeToParcel(dest, flags)
        attachments?.let {
            dest.writeInt(1) // Not null
            dest.writeInt(it.size)
            it.forEach { att -> att.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0) // Is null

        speechLogInfo?.let {
            dest.writeInt(1) // Not null
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0) // Is null
    }

    /**
     * Transform current [RichNoteWithAttachments]'s state to the new one.
     *
     * Reset [RichNote.sysVersion] and [RichNote.encryptSysVersion] to 0 and take the encryption
     * state from the note's folder.
     */
    fun resetToNewState() {
        // The encryption state is read before anything changes and then applied to both
        // encryptedPre and encrypted.
        val encrypted = FolderUtil.getFolderEncrypt(richNote.folderGuid)
        richNote.state = 0
        // Only assign a new global ID when the current one is empty.
        if (TextUtils.isEmpty(richNote.globalId)) {
            richNote.globalId = UUID.randomUUID().toString()
        }
        richNote.sysVersion = 0L
        richNote.encryptSysVersion = 0L
        richNote.encryptedPre = encrypted
        richNote.encrypted = encrypted
    }

}
