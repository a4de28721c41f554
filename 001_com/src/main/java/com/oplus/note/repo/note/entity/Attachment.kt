/*
 * Defines the Room row and Parcelable form of a note attachment, and maps each attachment type to
 * the file that holds its data. Each row belongs to one RichNote through rich_note_id, and its
 * file sits in a folder named after that id, using the attachment id plus a type-specific
 * extension as file name. relativePath gives that location below the app's files directory, and
 * absolutePath puts Context.filesDir in front of it. getFileSize reads the length of the file at
 * the absolute path. Types with no file, or with no branch in a method, yield an empty path.
 */
package com.oplus.note.repo.note.entity

import android.content.Context
import android.os.Parcelable
import android.util.Log
import androidx.annotation.IntDef
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.nearme.note.util.FileUtilKt.findFirstPngFileWithPrefix
import com.oplus.note.logger.NoteLoggers
import kotlinx.parcelize.Parcelize
import java.io.File
import java.util.UUID

/**
 * Room stores instances in the attachments table, and deleting a RichNote or changing its local_id
 * cascades to rows whose rich_note_id matches. cloudMetaData and extra go through the listed
 * converters, while the columns of picture and subAttachment are flattened into this table.
 */
@Parcelize
@TypeConverters(value = [AttachmentFileMetaDataConverter::class, CommonExtraDataConverter::class])
@Entity(
    tableName = "attachments",
    foreignKeys = [
        ForeignKey(
            entity = RichNote::class,
            parentColumns = ["local_id"], // RichNote 的主键
            childColumns = ["rich_note_id"],
            onDelete = ForeignKey.CASCADE, // 删除 RichNote 时，级联删除关联的附件
            onUpdate = ForeignKey.CASCADE // 更新 RichNote 主键时，级联更新关联的附件
        )
    ],
    indices = [Index(value = ["rich_note_id"])]
)
/**
 * attachmentId is the primary key and defaults to a fresh UUID for each instance. richNoteId
 * points at the owning RichNote's local_id and also names the folder used by the path methods.
 */
data class Attachment constructor(
    @PrimaryKey
    @ColumnInfo(name = "attachment_id") var attachmentId: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "rich_note_id") var richNoteId: String = "",
    @ColumnInfo(name = "type") var type: Int = TYPE_PICTURE,
    @ColumnInfo(name = "state") var state: Int = STATE_NEW,
    @ColumnInfo(name = "md5") var md5: String? = null,
    @ColumnInfo(name = "url") var url: String? = null,
    @Embedded var picture: Picture? = null,
    @Embedded var subAttachment: SubAttachment? = null,
    @ColumnInfo(name = "checkPayload") var checkPayload: String? = null,
    @ColumnInfo(name = "file_name") var fileName: String? = null,
    @ColumnInfo(name = "cloud_metadata") var cloudMetaData: AttachmentFileMetaData? = null,
    @ColumnInfo(name = "extra") var extra: CommonExtra? = null
) : Parcelable {
    companion object {
        private const val TAG = "Attachment"

        /** The given attachment id, or a new one when it is null or empty. */
        @JvmStatic
        fun getIdOrCreate(id: String?): String = if (id.isNullOrEmpty()) UUID.randomUUID().toString() else id

        // attachment type
        const val TYPE_PICTURE = 0
        const val TYPE_PAINT = 1
        const val TYPE_VOICE = 2
        const val TYPE_COVER_PICTURE = 3
        const val TYPE_COVER_PAINT = 4
        const val TYPE_SPEECH_AUDIO = 5
        const val TYPE_SPEECH_LRC = 6
        const val TYPE_SPEECH_CONTACT = 7
        const val TYPE_SPEECH_SCHEDULE = 8
        const val TYPE_LRC_PICTURE = 9
        const val TYPE_FILE_CARD = 10

        const val TYPE_IDENTIFY_VOICE = 11

        const val TYPE_IDENTIFY_VOICE_LRC = 12

        const val TYPE_VIDEO = 13

        const val TYPE_EXTERNAL_AUDIO = 14

        const val TYPE_HR = 15

        const val TYPE_PAINT_TEXT = 16

        const val TYPE_PAINT_ENT = 17

        const val TYPE_PAINT_MIXTURE = 18

        const val TYPE_PAINT_SKIN_BG = 19

        const val TYPE_PAINT_CONTENT = 20

        const val TYPE_NEW_LRC = 21

        const val TYPE_NEW_MARK = 22

        /**
         * Types run from 0 to 22 with no gaps, so this is also the highest type value defined
         * here.
         */
        const val SUPPORT_TYPE_MAX = TYPE_NEW_MARK // 最大支持类型到mark



        // attachment state
        const val STATE_NEW = 0
        const val STATE_UNCHANGE = 1
        const val STATE_MODIFIED = 2

        /**
         * absolutePath returns an empty string for both of these speech types. TYPE_HR also gets
         * an empty path there but is not in this list.
         */
        val noFileAttachmentTypeList = listOf(TYPE_SPEECH_CONTACT, TYPE_SPEECH_SCHEDULE)

        const val DEFAULT_AUDIO_FORMAT = "mp3"
    }

    // 无参构造时附件 id 为空字符串
    @Ignore
    constructor() : this("")

    /**
     * Is show this attachment in note content list. If false this attachment can not show in note content list.
     * */
    @Ignore
    var isShowAttachment = false

    /**
     * Builds a path that starts with a slash, as /richNoteId/attachmentId plus an extension chosen
     * by type. For example, a TYPE_PICTURE with note n1 and id a1 gives /n1/a1_thumb.png, or
     * /n1/a1.png when picSuffix is ".png". TYPE_LRC_PICTURE, TYPE_SPEECH_CONTACT,
     * TYPE_SPEECH_SCHEDULE, TYPE_HR and TYPE_PAINT_CONTENT have no branch here, so they log a
     * warning and yield an empty string.
     */
    fun relativePath(picSuffix: String = "_thumb.png"): String {
        return when (type) {
            TYPE_PICTURE, TYPE_COVER_PICTURE -> {
                "/$richNoteId/$attachmentId$picSuffix"
            }

            TYPE_PAINT, TYPE_COVER_PAINT-> {
                "/$richNoteId/$attachmentId.paint"
            }

            TYPE_VOICE -> {
                "/$richNoteId/$attachmentId.wav"
            }

            // The extension is fixed to mp3 here, whereas absolutePath asks getFileFormat() for
            // this type.
            TYPE_SPEECH_AUDIO -> {
                "/$richNoteId/$attachmentId.mp3"
            }

            TYPE_IDENTIFY_VOICE -> {
                "/$richNoteId/$attachmentId.wav"
            }

            TYPE_SPEECH_LRC, TYPE_IDENTIFY_VOICE_LRC -> {
                "/$richNoteId/$attachmentId.json"
            }

            // This type and the next two take their extension from getFileFormat().
            TYPE_EXTERNAL_AUDIO -> {
                val format = getFileFormat()
                "/$richNoteId/$attachmentId.$format"
            }

            TYPE_VIDEO -> {
                val format = getFileFormat()
                "/$richNoteId/$attachmentId.$format"
            }

            TYPE_FILE_CARD -> {
                val format = getFileFormat()
                "/$richNoteId/$attachmentId.$format"
            }

            TYPE_PAINT_TEXT -> {
                "/$richNoteId/$attachmentId.json"
            }

            TYPE_PAINT_ENT -> {
                    "/$richNoteId/$attachmentId.ent"
            }

            // Mixture paint uses the bare attachment id, with no extension.
            TYPE_PAINT_MIXTURE -> {
                "/$richNoteId/${attachmentId}"
            }

            // Prefers a PNG under /richNoteId whose name starts with attachmentId_with_skin and
            // returns that result unchanged. Only a null result falls back to the fixed name, so
            // an empty result comes back as an empty path.
            TYPE_PAINT_SKIN_BG -> {
                val bgPath = findFirstPngFileWithPrefix("/$richNoteId", "${attachmentId}_with_skin")
                if(bgPath == null){
                     "/$richNoteId/${attachmentId}_with_skin.png"
                }else{
                    bgPath
                }
            }

            TYPE_NEW_LRC -> {
                "/$richNoteId/$attachmentId.text"
            }

            TYPE_NEW_MARK -> {
                "/$richNoteId/$attachmentId.text"
            }

            else -> {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Unsupported attachment type!!")
                ""
            }
        }
    }

    /**
     * Uses the same layout as relativePath with Context.filesDir in front, for example
     * <filesDir>/n1/a1.wav for a TYPE_VOICE attachment. Unlike relativePath, it also covers
     * TYPE_LRC_PICTURE with picSuffix, and the contact, schedule and HR types return an empty
     * string without logging.
     */
    fun absolutePath(context: Context, picSuffix: String = "_thumb.png"): String {
        val rootDir = context.filesDir.absolutePath
        return when (type) {
            TYPE_PICTURE, TYPE_COVER_PICTURE, TYPE_LRC_PICTURE -> {
                "$rootDir/$richNoteId/$attachmentId$picSuffix"
            }

            TYPE_PAINT, TYPE_COVER_PAINT-> {
                "$rootDir/$richNoteId/$attachmentId.paint"
            }

            TYPE_VOICE -> {
                "$rootDir/$richNoteId/$attachmentId.wav"
            }

            // The extension comes from getFileFormat(), not the fixed mp3 that relativePath uses.
            TYPE_SPEECH_AUDIO -> {
                val format = getFileFormat()
                "$rootDir/$richNoteId/$attachmentId.$format"
            }

            TYPE_IDENTIFY_VOICE -> {
                "$rootDir/$richNoteId/$attachmentId.wav"
            }

            TYPE_EXTERNAL_AUDIO -> {
                val format = getFileFormat()
                "$rootDir/$richNoteId/$attachmentId.$format"
            }

            TYPE_VIDEO -> {
                val format = getFileFormat()
                "$rootDir/$richNoteId/$attachmentId.$format"
            }

            TYPE_SPEECH_LRC, TYPE_IDENTIFY_VOICE_LRC -> {
                "$rootDir/$richNoteId/$attachmentId.json"
            }

            TYPE_FILE_CARD -> {
                val format = getFileFormat()
                "$rootDir/$richNoteId/$attachmentId.$format"
            }

            TYPE_PAINT_TEXT -> {
                "$rootDir/$richNoteId/$attachmentId.json"
            }

            TYPE_PAINT_ENT -> {
                "$rootDir/$richNoteId/$attachmentId.ent"
            }

            TYPE_PAINT_MIXTURE -> {
                "${rootDir}/$richNoteId/${attachmentId}"
            }

            // Searches <filesDir>/richNoteId for a PNG whose name starts with
            // attachmentId_with_skin. A non-empty result is appended right after rootDir with no
            // separator added. A null or empty result falls back to
            // <filesDir>/richNoteId/attachmentId_with_skin.png.
            TYPE_PAINT_SKIN_BG -> {
                findFirstPngFileWithPrefix("$rootDir/$richNoteId", "${attachmentId}_with_skin")?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    "${rootDir}${it}"
                } ?: "$rootDir/$richNoteId/${attachmentId}_with_skin.png"
            }

            TYPE_SPEECH_CONTACT,
            TYPE_SPEECH_SCHEDULE -> {
                // 没有文件路径
                ""
            }

            TYPE_HR -> {
                // 没有文件路径
                ""
            }

            TYPE_NEW_LRC -> {
                "$rootDir/$richNoteId/$attachmentId.text"
            }

            TYPE_NEW_MARK -> {
                "$rootDir/$richNoteId/$attachmentId.text"
            }

            else -> {
                // TYPE_PAINT_CONTENT and any value outside the defined types land here.
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "Unsupported attachment type!!")
                ""
            }
        }
    }

    /**
     * Returns the byte length of the file at absolutePath(context) with the default _thumb.png
     * suffix, so for pictures it measures the thumbnail. A missing file, an empty path or any
     * exception thrown along the way gives 0.
     */
    fun getFileSize(context: Context): Long {
        return runCatching {
            val file = File(absolutePath(context))
            if (file.exists()) file.length() else 0
        }.getOrDefault(0)

    }
    /**
     * 获取涂鸦附件的外挂ent文本存储路径
     */
    fun getExternalEntFilePath(context: Context) : String {
        // Built from the note and attachment ids alone, without checking type. For a
        // TYPE_PAINT_ENT attachment it equals absolutePath.
        return "${context.filesDir.absolutePath}/$richNoteId/$attachmentId.ent"
    }

    /** Marks an Int that holds one of the TYPE_ constants. */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        TYPE_PICTURE, TYPE_PAINT, TYPE_VOICE, TYPE_COVER_PICTURE, TYPE_COVER_PAINT, TYPE_SPEECH_AUDIO, TYPE_SPEECH_LRC,
        TYPE_SPEECH_CONTACT, TYPE_SPEECH_SCHEDULE, TYPE_LRC_PICTURE, TYPE_FILE_CARD, TYPE_IDENTIFY_VOICE,
        TYPE_IDENTIFY_VOICE_LRC, TYPE_VIDEO, TYPE_EXTERNAL_AUDIO, TYPE_HR, TYPE_PAINT_TEXT, TYPE_PAINT_ENT,
        TYPE_PAINT_MIXTURE, TYPE_PAINT_SKIN_BG, TYPE_PAINT_CONTENT, TYPE_NEW_LRC, TYPE_NEW_MARK
    )
    /**
     * Source retention keeps this annotation out of the compiled class, so it only serves
     * build-time checks. The list holds all 23 TYPE_ constants, and a new type needs adding here
     * as well.
     */
    annotation class AttachmentDef
}
