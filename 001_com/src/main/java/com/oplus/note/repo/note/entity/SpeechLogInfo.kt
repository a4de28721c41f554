/*
 * Stores speech log summary data as a Room row in speech_log_info, tied through rich_note_id to a
 * RichNote's local_id, so deleting or re-keying that note cascades to this row. It is Parcelable,
 * so the same object can also be passed as a bundle value. The single flag integer packs several
 * booleans as bits, read and written only through the paired set and query methods.
 * transformToAttachments turns the stored voice and lrc ids and urls into Attachment objects for
 * the same note.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.util.UUID
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(
    tableName = "speech_log_info",
    foreignKeys = [
        ForeignKey(
            entity = RichNote::class,
            parentColumns = ["local_id"],
            childColumns = ["rich_note_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
    ],
)
/**
 * Room uses ExtraInfoConverter for columns it cannot store directly, such as extraInfo.
 */
@TypeConverters(ExtraInfoConverter::class)
data class SpeechLogInfo(
    @ColumnInfo(name = "summary_id")
    @PrimaryKey
    val summaryId: String = UUID.randomUUID().toString(),
    @ColumnInfo(index = true, name = "rich_note_id")
    var richNoteId: String,
    @ColumnInfo(name = "speech_log_id")
    val thirdLogId: String,
    @ColumnInfo(name = "contact_cover")
    val contactCover: String? = null,
    @ColumnInfo(name = "contact_number")
    val phoneNumber: String? = null,
    @ColumnInfo(name = "contact_name")
    val phoneName: String? = null,
    @ColumnInfo(name = "entity")
    var entity: String? = null,
    @ColumnInfo(name = "voice_id")
    var voiceAttId: String? = null,
    @ColumnInfo(name = "voice_url")
    var voiceAttUrl: String? = null,
    @ColumnInfo(name = "voice_lrc_id")
    var voiceLrcId: String? = null,
    @ColumnInfo(name = "voice_lrc_url")
    var voiceLrcUrl: String? = null,
    @ColumnInfo(name = "flag", defaultValue = "0")
    var flag: Int = 0,
    @ColumnInfo(name = "speech_create_time")
    var createTime: Long = 0,
    @ColumnInfo(name = "speech_type", defaultValue = "0")
    var speechType: Int = 0,
    @ColumnInfo(name = "pic_id")
    var audioPicId: String? = null,
    @ColumnInfo(name = "speech_mark")
    var speechMark: String? = null,
    @ColumnInfo(name = "combined_card")
    var combinedCard: String? = null,
    @ColumnInfo(name = "extra_info")
    var extraInfo: ExtraInfo? = null,
) : Parcelable {
    // The first three values are bit positions inside flag, not masks: 0, 1 and 2 map to masks 1,
    // 2 and 4.
    companion object {
        const val FLAT_IS_SUMMARY_EDITED: Int = 0
        const val FLAT_NEED_SHOW_ERROR_TOAST: Int = 1
        const val FLAG_NEED_SHOW_MODEL_ERROR: Int = 2
        const val MODEL_ERROR_CODE: Int = -5
    }

    // Sets or clears only bit 0 and returns the updated flag. For example, flag 6 becomes 7 when
    // true, and stays 6 when false.
    fun setSummaryEdited(show: Boolean): Int =
        if (show) {
            this.flag = this.flag or (1 shl FLAT_IS_SUMMARY_EDITED)
            this.flag
        } else {
            this.flag = this.flag and (1 shl FLAT_IS_SUMMARY_EDITED).inv()
            this.flag
        }

    fun isSummaryEdited(): Boolean {
        // Masking keeps only bit 0, so other bits never affect the result. For example, flag 5
        // (binary 101) gives true.
        return this.flag and (1 shl FLAT_IS_SUMMARY_EDITED) == 1 shl FLAT_IS_SUMMARY_EDITED
    }

    // Works the same way on bit 1, mask 2. For example, flag 1 becomes 3.
    fun setNeedShowError(show: Boolean): Int =
        if (show) {
            this.flag = this.flag or (1 shl FLAT_NEED_SHOW_ERROR_TOAST)
            this.flag
        } else {
            this.flag = this.flag and (1 shl FLAT_NEED_SHOW_ERROR_TOAST).inv()
            this.flag
        }

    fun needShowError(): Boolean =
        this.flag and (1 shl FLAT_NEED_SHOW_ERROR_TOAST) == 1 shl FLAT_NEED_SHOW_ERROR_TOAST

    // Works the same way on bit 2, mask 4. For example, flag 3 becomes 7, and back to 3.
    fun setModelError(error: Boolean): Int =
        if (error) {
            this.flag = this.flag or (1 shl FLAG_NEED_SHOW_MODEL_ERROR)
            this.flag
        } else {
            this.flag = this.flag and (1 shl FLAG_NEED_SHOW_MODEL_ERROR).inv()
            this.flag
        }

    fun isModelError(): Boolean =
        this.flag and (1 shl FLAG_NEED_SHOW_MODEL_ERROR) == 1 shl FLAG_NEED_SHOW_MODEL_ERROR

    fun setEntityString(entityString: String?) {
        this.entity = entityString
    }

    // Voice attachment followed by its lrc attachment
    fun transformToAttachments(): List<Attachment> {
        // A null voiceAttId or voiceLrcId gets a new random id on every call, so repeated calls
        // give different ids. The lrc type is 21 only when extraInfo.newLrc is true; a null
        // extraInfo gives 6.
        return listOf(
            Attachment(
                attachmentId = this.voiceAttId ?: UUID.randomUUID().toString(),
                richNoteId = this.richNoteId,
                type = 5,
                state = 0,
                url = this.voiceAttUrl,
                subAttachment = audioPicId?.let { SubAttachment(it) },
            ),
            Attachment(
                attachmentId = this.voiceLrcId ?: UUID.randomUUID().toString(),
                richNoteId = this.richNoteId,
                type = if (this.extraInfo?.newLrc == true) 21 else 6,
                state = 0,
                url = this.voiceLrcUrl,
            ),
        )
    }
}
