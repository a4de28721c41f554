package com.nearme.note.db.entity

import android.os.Parcel
import android.os.Parcelable
import com.nearme.note.model.Attachment
import com.nearme.note.model.SubAttachment
import java.util.UUID

/**
 * summaryId gets a fresh random UUID whenever the caller doesn't pass one, so two instances built
 * from the same data still get different ids.
 */
data class SpeechLogInfo(

    val summaryId: String = UUID.randomUUID().toString(),

    val richNoteId: String,

    val thirdLogId: String,

    val contactCover: String? = null,

    val phoneNumber: String? = null,

    val phoneName: String? = null,

    var entity: String? = null,

    var voiceAttId: String? = null,

    var voiceAttUrl: String? = null,

    var voiceLrcId: String? = null,

    var voiceLrcUrl: String? = null,

    var flag: Int = 0,

    var createTime: Long = 0L,

    var speechType: Int = 0,

    var audioPicId: String? = null
) : Parcelable {

    companion object {

        /**
         * createFromParcel reads fields in exactly the order writeToParcel writes them. The first
         * three strings are unwrapped with !!, so a parcel holding null there throws instead of
         * building an object.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpeechLogInfo> {
            override fun createFromParcel(parcel: Parcel): SpeechLogInfo = SpeechLogInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<SpeechLogInfo?> = arrayOfNulls(size)
        }

        //是否编辑过摘要
        const val FLAT_IS_SUMMARY_EDITED = 0

        //是否需要展示错误弹窗
        const val FLAT_NEED_SHOW_ERROR_TOAST = 1

        //是否是模型错误导致的失败
        const val FLAG_NEED_SHOW_MODEL_ERROR = 2

        //模型返回的失败错误码
        const val MODEL_ERROR_CODE = -5

    }

    /*
    * 是否编辑过摘要
    * */
    fun isSummaryEdited() = (flag shr FLAT_IS_SUMMARY_EDITED and 1) == 1

    /*
    * 是否需要展示失败错误弹窗
    * */
    fun needShowError() = (flag shr FLAT_NEED_SHOW_ERROR_TOAST and 1) == 1

    /*
    * 是否是模型错误导致的失败
    * */
    fun isModelError() = (flag shr FLAG_NEED_SHOW_MODEL_ERROR and 1) == 1

    fun setEntityString(onTimeEntity: String?) {
        entity = onTimeEntity
    }

    /**
     * Setting ORs in the bit and clearing ANDs with its inverse, leaving the other bits unchanged.
     * Example: flag 5 with false gives 4. The new flag is returned.
     */
    fun setSummaryEdited(isEdit: Boolean): Int {
        flag =
            if (isEdit) flag or (1 shl FLAT_IS_SUMMARY_EDITED) else flag and (1 shl FLAT_IS_SUMMARY_EDITED).inv()
        return flag
    }

    fun setNeedShowError(needShowError: Boolean): Int {
        flag = if (needShowError) flag or (1 shl FLAT_NEED_SHOW_ERROR_TOAST) else flag and (1 shl FLAT_NEED_SHOW_ERROR_TOAST).inv()
        return flag
    }

    /**
     * Despite its parameter name, this sets or clears only the model-error bit, bit 2.
     */
    fun setModelError(needShowError: Boolean): Int {
        flag = if (needShowError) flag or (1 shl FLAG_NEED_SHOW_MODEL_ERROR) else flag and (1 shl FLAG_NEED_SHOW_MODEL_ERROR).inv()
        return flag
    }

    /**
     * When an id is null, each call makes a new UUID, so repeated calls give different attachment
     * ids. Only the voice attachment carries a SubAttachment, and only when audioPicId is set.
     */
    fun transformToAttachments() = listOf(
        Attachment(
            voiceAttId ?: UUID.randomUUID().toString(),
            richNoteId,
            5,
            0,
            server_id = voiceAttUrl,
            sub_attachment = audioPicId?.let { SubAttachment(it) }
        ),
        Attachment(
            voiceLrcId ?: UUID.randomUUID().toString(),
            richNoteId,
            6,
            0,
            server_id = voiceLrcUrl
        )
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(summaryId)
        writeString(richNoteId)
        writeString(thirdLogId)
        writeString(contactCover)
        writeString(phoneNumber)
        writeString(phoneName)
        writeString(entity)
        writeString(voiceAttId)
        writeString(voiceAttUrl)
        writeString(voiceLrcId)
        writeString(voiceLrcUrl)
        writeInt(flag)
        writeLong(createTime)
        writeInt(speechType)
        writeString(audioPicId)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0
}
