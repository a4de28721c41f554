/*
 * Room row in paint_attachments, keyed by the attachment id together with its owning paint note
 * id. Deleting or re-keying the PaintNote cascades to its rows. Each file lives in an app-private
 * directory: absolutePath joins rootDirPath, the note id and relativePath. relativePath builds the
 * name from the id and the extension that fileFormat takes from fileName. The Factory creates
 * empty attachments whose fileName mainly carries the extension, such as ".png", so fileFormat can
 * still find a format.
 */
package com.oplus.note.repo.note.entity

import android.content.Context
import android.os.Parcelable
import android.util.Log

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

import com.nearme.note.util.MyAppUtil
import com.oplus.note.logger.NoteLoggers

import java.io.File
import java.util.UUID

import kotlinx.parcelize.Parcelize

@Parcelize
@Entity(
    tableName = "paint_attachments",
    primaryKeys = ["id", "paint_note_id"],
    indices = [Index(value = ["paint_note_id"])],
    foreignKeys = [
        ForeignKey(
            entity = PaintNote::class,
            parentColumns = ["id"],
            childColumns = ["paint_note_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
data class PaintAttachment(
    @ColumnInfo("id")
    val id: String = UUID.randomUUID().toString(),
    @ColumnInfo("paint_note_id") val paintNoteId: String,
    @ColumnInfo("type")
    val type: Int = 0,
    @ColumnInfo("file_name")
    var fileName: String,
    @ColumnInfo("state") var state: Int = 0,
    @ColumnInfo("md5") var md5: String? = null,
    @ColumnInfo("url") var url: String? = null,
    @ColumnInfo("checkPayload") var checkPayload: String? = null,
    @ColumnInfo("extra") var extra: String? = null,
) : Parcelable {

    companion object {
        private const val TAG = "PaintAttachment"

        /**
         * Values meant for the state column; new rows default to STATE_NEW (0).
         */
        const val STATE_NEW = 0
        const val STATE_UNCHANGE = 1
        const val STATE_MODIFIED = 2

        /**
         * Resolved on first access through MyAppUtil.context, so that context must be set before
         * any path is built; later calls reuse the same File.
         */
        val rootDir: File by lazy {
            MyAppUtil.context.getDir("paint_files", Context.MODE_PRIVATE)
        }

        val rootDirPath: String by lazy {
            rootDir.absolutePath
        }

    }


    /**
     * For note "n1", id "abc" and fileName "x.png", this gives rootDirPath/n1/abc.png. For an
     * unsupported type, relativePath is empty and the path ends in a slash.
     */
    fun absolutePath(): String {
        return "$rootDirPath/$paintNoteId/${relativePath()}"
    }

    /**
     * For the listed types, the name is the id plus the extension, so fileName is used only for
     * its suffix. A fileName with no extension gives "abc.". Any other type logs a warning and
     * returns an empty string.
     */
    fun relativePath(): String {
        return when (type) {
            20,
            0,
            1,
            16,
            17,
            18,
            19 -> "$id.${fileFormat}"
            else -> {
                NoteLoggers.defaultLogger.log(Log.WARN, TAG, "Unsupported paint attachment type: $type")
                ""
            }
        }
    }

    /**
     * Each empty attachment gets a fresh random id and the default state 0; for example,
     * "with_skin.png" still resolves to the format "png".
     */
    object Factory {
        fun createEmptyPictureAttachment(noteId: String): PaintAttachment =
            PaintAttachment(paintNoteId = noteId, type = 0, fileName = ".png")

        fun createEmptyPaintAttachment(noteId: String): PaintAttachment =
            PaintAttachment(paintNoteId = noteId, type = 1, fileName = ".paint")

        fun createEmptySkinPictureAttachment(noteId: String): PaintAttachment = PaintAttachment(paintNoteId = noteId, type = 19, fileName = "with_skin.png")

        fun createEmptyMixtureAttachment(noteId: String): PaintAttachment =
            PaintAttachment(paintNoteId = noteId, type = 18, fileName = ".mixture")
    }
}
