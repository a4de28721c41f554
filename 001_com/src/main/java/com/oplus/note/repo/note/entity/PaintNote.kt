package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * Entity representing a paint note in the database.
 * Contains the note's content and metadata.
 *
 * @property id Unique identifier of the note (UUID)
 * @property title Title of the note
 * @property text Text content of the note
 * @property folderGuid GUID of the folder containing this note
 * @property createTime Timestamp when the note was created
 * @property recycleTime Time when note is moved to recycle bin
 * @property state State of the note
 * @property encrypted Encrypted mode
 * @property extra Extra data for note.
 */
@Parcelize
@TypeConverters(
    value = [
        PaintNoteExtraConverter::class,
    ],
)
@Entity(
    tableName = "paint_notes",
    indices = [
        Index(value = ["id"]),
    ],
)
data class PaintNote(

    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String = UUID.randomUUID().toString(),

    @ColumnInfo(name = "title")
    var title: String? = null,

    @ColumnInfo(name = "text")
    var text: String? = null,

    @ColumnInfo(name = "content_id")
    var contentId: String? = null,

    @ColumnInfo(name = "folder_id")
    var folderGuid: String = "00000000_0000_0000_0000_000000000000",

    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0,

    @ColumnInfo(name = "create_time")
    val createTime: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0L,

    @ColumnInfo(name = "top_time")
    var topTime: Long = 0L,

    @ColumnInfo(name = "recycle_time")
    var recycleTime: Long = 0L,

    @ColumnInfo(name = "recycle_time_pre")
    var recycleTimePre: Long? = null,

    @ColumnInfo(name = "state")
    var state: Int = STATE_NEW,

    @ColumnInfo(name = "deleted")
    var deleted: Boolean = false,

    @ColumnInfo(name = "version")
    var version: Int = 0,

    @ColumnInfo(name = "sysVersion")
    var sysVersion: Long? = null,

    @ColumnInfo(name = "encrypted", defaultValue = "0")
    var encrypted: Int = 0,

    @ColumnInfo(name = "extra")
    var extra: PaintNoteExtra? = null,

    @ColumnInfo(name = "first_img")
    var firstImg: String? = null,

    @ColumnInfo(name = "feature_list")
    var featureList: String? = null,

    @ColumnInfo(name = "sys_protocol_version")
    var sysProtocolVersion: Long = 0L,

    @ColumnInfo(name = "file_download_time")
    var fileDownloadTime: Long = 0L,

    ) : Parcelable {
    fun isEncrypted(): Boolean = encrypted > 0

    companion object {
        /**
         * New note.
         */
        const val STATE_NEW = 0

        /**
         * Unchanged note.
         */
        const val STATE_UNCHANGE = 1

        /**
         * Modified note.
         */
        const val STATE_MODIFIED = 2

        /**
         * Restored note.
         */
        const val STATE_RESTORE = 3
    }
}
