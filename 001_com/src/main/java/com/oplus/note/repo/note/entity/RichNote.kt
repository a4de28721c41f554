/*
 * Defines the Room entity for one row of the rich_notes table and makes it Parcelable, so a note
 * can be passed between Android components. Each constructor property maps to one column, and the
 * two converter classes turn the extra and attachmentExtra objects into column values.
 * writeToParcel and CREATOR.createFromParcel form a pair that reads and writes values by position,
 * so both must keep the same field order. Adding a field therefore means adding it at the matching
 * spot in each. isSameRichNoteExcludeSkinId gives a narrower comparison than the data-class
 * equals, and two small predicates check the note type flag and whether text and title are empty.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcel
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import android.os.Parcelable
import java.util.UUID

/**
 * Room keys each row by local_id, and that default is a fresh random UUID, so every RichNote built
 * with default arguments gets its own key. As a data class, equals, hashCode and copy cover every
 * constructor property, including htmlText, skinId and all summary fields. The converters named
 * here are what let Room store the RichNoteExtra and AttachmentExtra properties in single columns.
 */
@Entity(tableName = "rich_notes")
@TypeConverters(RichNoteExtraConverters::class, AttachmentExtraConverters::class)
data class RichNote(
    @PrimaryKey @ColumnInfo(name = "local_id")
    val localId: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "global_id")
    var globalId: String? = UUID.randomUUID().toString(),
    @ColumnInfo(name = "text")
    var text: String = "",
    @ColumnInfo(name = "raw_text")
    var rawText: String = "",
    @ColumnInfo(name = "html_text")
    var htmlText: String = "",
    @ColumnInfo(name = "folder_id")
    var folderGuid: String = "00000000_0000_0000_0000_000000000000",
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0,
    @ColumnInfo(name = "create_time")
    val createTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0,
    @ColumnInfo(name = "top_time")
    var topTime: Long = 0,
    @ColumnInfo(name = "recycle_time")
    var recycleTime: Long = 0,
    @ColumnInfo(name = "alarm_time")
    var alarmTime: Long = 0,
    @ColumnInfo(name = "state")
    var state: Int = STATE_NEW,
    @ColumnInfo(name = "deleted")
    var deleted: Boolean = false,
    @ColumnInfo(name = "skin_id")
    var skinId: String = "color_skin_white",
    @ColumnInfo(name = "title")
    var title: String? = null,
    @ColumnInfo(name = "raw_title")
    var rawTitle: String? = null,
    @ColumnInfo(name = "recycle_time_pre")
    var recycleTimePre: Long? = null,
    @ColumnInfo(name = "alarm_time_pre")
    var alarmTimePre: Long? = null,
    @ColumnInfo(name = "skin_id_pre")
    var skinIdPre: String? = null,
    @ColumnInfo(name = "extra")
    var extra: RichNoteExtra? = null,
    @ColumnInfo(name = "version")
    var version: Int = 0,
    @ColumnInfo(name = "is_local")
    var isLocal: Boolean = false,
    @ColumnInfo(name = "is_preset")
    var isPreset: Boolean = false,
    @ColumnInfo(name = "from_package")
    var packageName: String? = null,
    @ColumnInfo(name = "web_notes")
    var web_notes: String? = null,
    @ColumnInfo(name = "sysVersion")
    var sysVersion: Long? = null,
    @ColumnInfo(name = "encrypted", defaultValue = "0")
    var encrypted: Int = DECRYPTED,
    @ColumnInfo(name = "encrypted_pre", defaultValue = "0")
    var encryptedPre: Int = DECRYPTED,
    @ColumnInfo(name = "encryptSysVersion")
    var encryptSysVersion: Long? = null,
    @ColumnInfo(name = "attachment_extra")
    var attachmentExtra: AttachmentExtra? = null,
    @ColumnInfo(name = "summary_title")
    var summaryTitle: String? = null,
    @ColumnInfo(name = "summary_content")
    var summaryContent: String? = null,
    @ColumnInfo(name = "summary_phone_name")
    var phoneName: String? = null,
    @ColumnInfo(name = "summary_phone_number")
    var phoneNumber: String? = null,
    @ColumnInfo(name = "summary_attachment")
    var summaryAttachment: String? = null,
    @ColumnInfo(name = "summary_attachment_size")
    var summaryAttachmentSize: Int = 0,
    @ColumnInfo(name = "summary_speech_flag")
    var speechFlag: Int = 0,
    @ColumnInfo(name = "summary_speech_type", defaultValue = "0")
    var summarySpeechType: Int = 0,
    @ColumnInfo(name = "summary_show_icon")
    var isShowAttachmentIcon: Boolean = false,
    @ColumnInfo(name = "summary_note_type_flag")
    var noteTypeFlag: Int = 0,
    @ColumnInfo(name = "is_cover_paint_not_char_count")
    var isCoverPaintNotCharCount: Boolean = false,
    @ColumnInfo(name = "is_summary_edit")
    var isSummaryEdit: Boolean = true,
    @ColumnInfo(name = "is_paint_pic")
    var isPaintPic: Boolean = false,
    @ColumnInfo(name = "summary_version")
    var summaryVersion: Int = 0,
    @ColumnInfo(name = "all_attachment_file_name")
    var allAttachmentFileName: String? = null,
    @ColumnInfo(name = "attachment_lrc")
    var attachmentLrc: String? = null,
    @ColumnInfo(name = "sys_protocol_version")
    var sysProtocolVersion: Long = 0L,
    @ColumnInfo(name = "file_download_time")
    var fileDownloadTime: Long = 0,
) : Parcelable {

    // The parameterless constructor leaves localId empty; all other fields take their defaults.
    constructor() : this(localId = "")

    // These constants are plain Ints stored directly in the state, encrypted and encryptedPre
    // columns, so their numeric values must not change once rows exist.
    companion object {
        // Each new object starts at STATE_NEW (0), because that is the default for state.
        const val STATE_NEW: Int = 0

        const val STATE_UNCHANGE: Int = 1

        const val STATE_MODIFIED: Int = 2

        // DECRYPTED equals the "0" given as defaultValue for the encrypted and encrypted_pre
        // columns, so the database default and the Kotlin default agree.
        const val DECRYPTED: Int = 0

        const val ENCRYPTED: Int = 1

        // @JvmField exposes CREATOR as a static field named CREATOR, which is where the Android
        // Parcelable mechanism looks for the creator.
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<RichNote> {

                override fun createFromParcel(parcel: Parcel): RichNote {
                    // Values are read in exactly the order writeToParcel writes them, and a single
                    // shifted read would misinterpret every value after it. The !! calls match
                    // properties whose types are non-null, so writeToParcel never writes null for
                    // them. A parcel written with any other layout can throw here. Booleans come
                    // back as true for any non-zero int.
                    return RichNote(
                        localId = parcel.readString()!!,
                        globalId = parcel.readString(),
                        text = parcel.readString()!!,
                        rawText = parcel.readString()!!,
                        htmlText = parcel.readString()!!,
                        folderGuid = parcel.readString()!!,
                        timestamp = parcel.readLong(),
                        createTime = parcel.readLong(),
                        updateTime = parcel.readLong(),
                        topTime = parcel.readLong(),
                        recycleTime = parcel.readLong(),
                        alarmTime = parcel.readLong(),
                        state = parcel.readInt(),
                        deleted = parcel.readInt() != 0,
                        skinId = parcel.readString()!!,
                        title = parcel.readString(),
                        rawTitle = parcel.readString(),
                        recycleTimePre = if (parcel.readInt() != 0) parcel.readLong() else null,
                        alarmTimePre = if (parcel.readInt() != 0) parcel.readLong() else null,
                        skinIdPre = parcel.readString(),
                        extra = parcel.readParcelable(RichNoteExtra::class.java.classLoader),
                        version = parcel.readInt(),
                        isLocal = parcel.readInt() != 0,
                        isPreset = parcel.readInt() != 0,
                        packageName = parcel.readString(),
                        web_notes = parcel.readString(),
                        sysVersion = if (parcel.readInt() != 0) parcel.readLong() else null,
                        encrypted = parcel.readInt(),
                        encryptedPre = parcel.readInt(),
                        encryptSysVersion = if (parcel.readInt() != 0) parcel.readLong() else null,
                        attachmentExtra = parcel.readString()?.let { AttachmentExtra.create(it) },
                        summaryTitle = parcel.readString(),
                        summaryContent = parcel.readString(),
                        phoneName = parcel.readString(),
                        phoneNumber = parcel.readString(),
                        summaryAttachment = parcel.readString(),
                        summaryAttachmentSize = parcel.readInt(),
                        speechFlag = parcel.readInt(),
                        summarySpeechType = parcel.readInt(),
                        isShowAttachmentIcon = parcel.readInt() != 0,
                        noteTypeFlag = parcel.readInt(),
                        isCoverPaintNotCharCount = parcel.readInt() != 0,
                        isSummaryEdit = parcel.readInt() != 0,
                        isPaintPic = parcel.readInt() != 0,
                        summaryVersion = parcel.readInt(),
                        allAttachmentFileName = parcel.readString(),
                        attachmentLrc = parcel.readString(),
                        sysProtocolVersion = parcel.readLong(),
                        fileDownloadTime = parcel.readLong(),
                    )
                }

                // Returns an array of the requested size filled with nulls, as the
                // Parcelable.Creator contract expects for typed-array unmarshalling.
                override fun newArray(size: Int): Array<RichNote?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /** Compares the fields up to version, ignoring skinId and htmlText. */
    fun isSameRichNoteExcludeSkinId(other: RichNote?): Boolean {
        // A null other gives false. Otherwise each listed field is compared with ==, so nullable
        // fields such as title or recycleTimePre count as equal when both are null. Two notes that
        // differ only in skinId, htmlText, summaryTitle or encrypted return true here, while the
        // data-class equals returns false for them.
        return (other != null &&
                (localId == other.localId) &&
                (globalId == other.globalId) &&
                (text == other.text) &&
                (rawText == other.rawText) &&
                (folderGuid == other.folderGuid) &&
                (timestamp == other.timestamp) &&
                (createTime == other.createTime) &&
                (updateTime == other.updateTime) &&
                (topTime == other.topTime) &&
                (recycleTime == other.recycleTime) &&
                (alarmTime == other.alarmTime) &&
                (state == other.state) &&
                (deleted == other.deleted) &&
                (title == other.title) &&
                (rawTitle == other.rawTitle) &&
                (recycleTimePre == other.recycleTimePre) &&
                (alarmTimePre == other.alarmTimePre) &&
                (skinIdPre == other.skinIdPre) &&
                (extra == other.extra) &&
                (version == other.version))
    }

    // Returning 0 declares that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int = 0

    // Each field is written in declaration order, and each Boolean is written as an int, 1 for
    // true and 0 for false.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(localId)
        parcel.writeString(globalId)
        parcel.writeString(text)
        parcel.writeString(rawText)
        parcel.writeString(htmlText)
        parcel.writeString(folderGuid)
        parcel.writeLong(timestamp)
        parcel.writeLong(createTime)
        parcel.writeLong(updateTime)
        parcel.writeLong(topTime)
        parcel.writeLong(recycleTime)
        parcel.writeLong(alarmTime)
        parcel.writeInt(state)
        parcel.writeInt(if (deleted) 1 else 0)
        parcel.writeString(skinId)
        parcel.writeString(title)
        parcel.writeString(rawTitle)
        // A 0/1 marker comes before the value so the reader knows whether a long follows. For
        // example, recycleTimePre = 5000 writes 1 and then 5000, while null writes only 0 and
        // createFromParcel reads no long. alarmTimePre, sysVersion and encryptSysVersion use the
        // same pattern.
        if (recycleTimePre == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(recycleTimePre!!)
        }
        if (alarmTimePre == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(alarmTimePre!!)
        }
        parcel.writeString(skinIdPre)
        // extra goes in as a nested Parcelable with the caller's flags. createFromParcel reads it
        // back with RichNoteExtra's class loader so the class can be resolved on the receiving
        // side.
        parcel.writeParcelable(extra, flags)
        parcel.writeInt(version)
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeInt(if (isPreset) 1 else 0)
        parcel.writeString(packageName)
        parcel.writeString(web_notes)
        if (sysVersion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(sysVersion!!)
        }
        parcel.writeInt(encrypted)
        parcel.writeInt(encryptedPre)
        if (encryptSysVersion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(encryptSysVersion!!)
        }
        // attachmentExtra is sent as the String returned by updateSourceFromFields() rather than
        // as a Parcelable. If attachmentExtra is null, a null string is written, and the reader's
        // ?.let then leaves the field null without calling AttachmentExtra.create.
        parcel.writeString(attachmentExtra?.updateSourceFromFields())
        parcel.writeString(summaryTitle)
        parcel.writeString(summaryContent)
        parcel.writeString(phoneName)
        parcel.writeString(phoneNumber)
        parcel.writeString(summaryAttachment)
        parcel.writeInt(summaryAttachmentSize)
        parcel.writeInt(speechFlag)
        parcel.writeInt(summarySpeechType)
        parcel.writeInt(if (isShowAttachmentIcon) 1 else 0)
        parcel.writeInt(noteTypeFlag)
        parcel.writeInt(if (isCoverPaintNotCharCount) 1 else 0)
        parcel.writeInt(if (isSummaryEdit) 1 else 0)
        parcel.writeInt(if (isPaintPic) 1 else 0)
        parcel.writeInt(summaryVersion)
        parcel.writeString(allAttachmentFileName)
        parcel.writeString(attachmentLrc)
        parcel.writeLong(sysProtocolVersion)
        // fileDownloadTime is the last value written and the last one read, so any new field must
        // be appended here and after fileDownloadTime in createFromParcel, in the same order.
        parcel.writeLong(fileDownloadTime)
    }

    /** A table note carries flag bit 8 in noteTypeFlag. */
    fun isTableNote(): Boolean = (noteTypeFlag and 8) != 0

    /** Neither text nor title: the share save writes no such note unless it has attachments or speech info. */
    fun isEmpty(): Boolean = text.isEmpty() && title.isNullOrEmpty()
}
