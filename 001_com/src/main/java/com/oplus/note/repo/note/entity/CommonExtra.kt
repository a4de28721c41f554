/*
 * Extra attachment metadata parsed from JSON. create() deserializes the text with GsonUtils, keeps
 * the raw string in source, then reads the paint fields by hand into paintInfo. The fields can
 * later be overwritten from AttachmentFileMetaData, and equality and hashing cover source plus
 * every declared field.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.oplus.note.utils.GsonUtils

import kotlinx.parcelize.Parcelize

@Parcelize
class CommonExtra(
    var asrAttachId: String? = null,
    var audioDuration: Long = 0,
    var createTime: Long = 0,
    var cardData: String? = null,
    var paintInfo: PaintInfoEntity? = null,
    var markAttachId: String? = null,
) : KeepSourceBean(), Parcelable {
    /**
     * Reads textPaint and backgroundType straight from the JSON tree. For example,
     * {"textPaint":"a"} creates paintInfo if it is absent and sets only textPaint, leaving
     * backgroundType as it was.
     */
    private fun updatePaintInfo(json: String?) {
        json?.let {
            val root = JsonParser.parseString(json).asJsonObject
            var textPaint: String? = null
            var bgType: String? = null
            // asString throws when the element is not a single primitive, so each read is guarded
            // and falls back to null.
            try {
                textPaint = root["textPaint"]?.asString
            } catch (_: Throwable) {
            }
            try {
                bgType = root["backgroundType"]?.asString
            } catch (_: Throwable) {
            }

            // 两者都为空则不需要处理
            if (textPaint.isNullOrEmpty() && bgType.isNullOrEmpty()) {
                return
            }

            paintInfo = paintInfo ?: PaintInfoEntity()
            textPaint?.let { paintInfo!!.textPaint = it }
            bgType?.let { paintInfo!!.backgroundType = it }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonExtra

        // Source is the raw JSON text, so two objects with equal fields parsed from differently
        // formatted strings are unequal.
        if (source != other.source) return false
        if (asrAttachId != other.asrAttachId) return false
        if (audioDuration != other.audioDuration) return false
        if (createTime != other.createTime) return false
        if (cardData != other.cardData) return false
        if (paintInfo != other.paintInfo) return false

        if (markAttachId != other.markAttachId) return false

        return true
    }

    /**
     * Returns null when cardData is null or when Gson fails to parse it into cls.
     */
    fun <T> getCardDataObject(cls: Class<T>): T? {
        return cardData?.let {
            try {
                Gson().fromJson(cardData, cls)
            } catch (e: Throwable) {
                null
            }
        }
    }

    override fun hashCode(): Int {
        // Mixes the same seven values as equals, keeping equal objects at equal hashes.
        var result = source?.hashCode() ?: 0
        result = 31 * result + (asrAttachId?.hashCode() ?: 0)
        result = 31 * result + audioDuration.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (cardData?.hashCode() ?: 0)
        result = 31 * result + (paintInfo?.hashCode() ?: 0)
        result = 31 * result + (markAttachId?.hashCode() ?: 0)
        return result
    }

    /**
     * Delegates to KeepSourceBean, and CommonExtraDataConverter stores this result as the column
     * text.
     */
    override fun toString(): String {
        return super.toString()
    }

    /**
     * Overwrites all six fields, nulls included, while source keeps the old JSON.
     */
    fun updateByFileMetaData(fileMetaData: AttachmentFileMetaData) {
        asrAttachId = fileMetaData.asrAttachId
        audioDuration = fileMetaData.audioDuration
        createTime = fileMetaData.addToNoteTime
        cardData = fileMetaData.cardData
        paintInfo = fileMetaData.paintInfo
        markAttachId = fileMetaData.markAttachId
    }

    companion object {

        fun create(extra: String?): CommonExtra {
            // Null or empty input, and a null parse result, both yield a default instance with no
            // source.
            if (TextUtils.isEmpty(extra)) {
                return CommonExtra()
            }
            val ret = GsonUtils.fromJson(extra.orEmpty(), CommonExtra::class.java)
            return ret?.apply {
                source = extra // keep origin json source
                updatePaintInfo(extra)
            } ?: CommonExtra()
        }
    }

}
