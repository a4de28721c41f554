/*
 * Holds attachment metadata that is parsed from a JSON extra string and can be turned back into
 * JSON. create parses the raw text with Gson and keeps it in source. parseAttachmentExtra later
 * rebuilds JSON from that saved text, dropping the fields marked AttachmentExtraIgnore.
 * updateByAttachment fills both the ignored and the kept properties from an Attachment. equals and
 * hashCode cover the same set of properties, so equal instances hash alike in hashed collections.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonParser
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.GsonUtils
import kotlinx.parcelize.Parcelize

@Parcelize
class AttachmentFileMetaData(
    @Transient
    @AttachmentExtraIgnore
    override var source: String? = null,

    @AttachmentExtraIgnore
    var id: String? = null,
    @AttachmentExtraIgnore
    var type: Int = 0,
    @AttachmentExtraIgnore
    var fileName: String? = null,
    @AttachmentExtraIgnore
    var relatedId: String? = null,

    var asrAttachId: String? = null,
    var cardData: String? = null,
    var audioDuration: Long = 0,
    var addToNoteTime: Long = 0,
    var paintInfo: PaintInfoEntity? = null,
    var markAttachId: String? = null,

    @AttachmentExtraIgnore
    var imgWidth: Int? = null,
    @AttachmentExtraIgnore
    var imgHeight: Int? = null,
) : KeepSourceBean(), Parcelable {

    companion object {
        private const val TAG = "AttachmentFileMetaData"

        fun create(extra: String?): AttachmentFileMetaData {
            return if (TextUtils.isEmpty(extra)) {
                AttachmentFileMetaData()
            } else {
                GsonUtils.fromJson(extra ?: "", AttachmentFileMetaData::class.java)
                    ?.apply { source = extra }
                    ?: AttachmentFileMetaData()
            }
        }
    }

    fun parseAttachmentExtra(): String? {
        // Names of the declared fields annotated AttachmentExtraIgnore, found by reflection on
        // every call.
        val ignoredList = AttachmentFileMetaData::class.java.declaredFields
            .filter { it.isAnnotationPresent(AttachmentExtraIgnore::class.java) }
            .map { it.name }
        return try {
            // Works on the saved source text, not on current property values, so changes made by
            // updateByAttachment do not show up here; e.g. {"id":"a","asrAttachId":"b"} becomes
            // {"asrAttachId":"b"}.
            JsonParser.parseString(source).asJsonObject.apply {
                ignoredList.forEach { remove(it) }
            }.toString()
        } catch (throwable: Throwable) {
            // A null source, JSON that is not an object, or malformed text ends up here, and the
            // method returns null.
            NoteLoggers.defaultLogger.error(TAG, "parseAttachmentExtra failed: $throwable")
            null
        }
    }

    /**
     * Image width and height become null when the attachment has no picture; the extra-derived
     * fields change only when attachment.extra is present, and otherwise keep their earlier
     * values.
     */
    fun updateByAttachment(attachment: Attachment) {
        id = attachment.attachmentId
        type = attachment.type
        fileName = attachment.fileName
        relatedId = attachment.subAttachment?.associateAttachmentId
        imgWidth = attachment.picture?.width
        imgHeight = attachment.picture?.height
        attachment.extra?.let {
            asrAttachId = it.asrAttachId
            audioDuration = it.audioDuration
            addToNoteTime = it.createTime
            cardData = it.cardData
            paintInfo = it.paintInfo
            markAttachId = it.markAttachId
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AttachmentFileMetaData
        if (source != other.source) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (fileName != other.fileName) return false
        if (relatedId != other.relatedId) return false
        if (asrAttachId != other.asrAttachId) return false
        if (audioDuration != other.audioDuration) return false
        if (imgWidth != other.imgWidth) return false
        if (imgHeight != other.imgHeight) return false
        if (cardData != other.cardData) return false
        if (paintInfo != other.paintInfo) return false
        if (markAttachId != other.markAttachId) return false
        return true
    }

    /**
     * Hashes the same properties that equals compares, in the usual 31-multiplier form, so equal
     * objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = (source?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (relatedId?.hashCode() ?: 0)
        result = 31 * result + (asrAttachId?.hashCode() ?: 0)
        result = 31 * result + audioDuration.hashCode()
        result = 31 * result + (imgWidth?.hashCode() ?: 0)
        result = 31 * result + (imgHeight?.hashCode() ?: 0)
        result = 31 * result + (cardData?.hashCode() ?: 0)
        result = 31 * result + (paintInfo?.hashCode() ?: 0)
        result = 31 * result + (markAttachId?.hashCode() ?: 0)
        return result
    }

    /**
     * No file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun toString(): String = super.toString()
}
