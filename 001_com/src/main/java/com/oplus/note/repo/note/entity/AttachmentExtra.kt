/*
 * Wraps a list of AttachmentExtraItem parsed from a JSON array string and keeps that raw string in
 * source. create is the parsing entry. The writers build JSON through
 * AttachmentExtraJsonHelper.updateExtraJsonArray from source plus a list. Only
 * updateSourceFromFields stores the result back into source.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.oplus.note.repo.note.util.AttachmentExtraJsonHelper
import com.google.gson.reflect.TypeToken
import com.oplus.note.utils.GsonUtils

import kotlinx.parcelize.Parcelize

@Parcelize
data class AttachmentExtra(
    @SerializedName("attachmentExtra") var attachmentExtra: ArrayList<AttachmentExtraItem>? = null
) : KeepSourceBean(), Parcelable {

    companion object {
        const val FIELD_ATTACHMENT_EXTRA = "attachmentExtra"
        /** The newest attachment type this version writes into the extra. */
        const val MAX_SUPPORT_ATTACHMENT_TYPE_TWENTY_TWO = 22

        @JvmStatic
        fun updateAttachmentBackup(
            attachmentMaxSupportType: Int, source: AttachmentExtra?, attachmentExtra: List<AttachmentExtraItem>
        ): AttachmentExtra {
             // Returns a newly parsed instance rather than changing source; a null source is
             // replaced by an empty AttachmentExtra before merging.
             return create((source ?: AttachmentExtra()).updateAttachmentExtraList(
                 attachmentMaxSupportType,
                 attachmentExtra
             ))
        }

        @JvmStatic
        fun create(extra: String?): AttachmentExtra {
            // Null or empty input yields an empty instance without parsing.
            if (extra.isNullOrEmpty()) {
                return AttachmentExtra()
            }
            return AttachmentExtra().apply {
                // Malformed text makes Gson throw, and a JSON null literal leaves the list null.
                this.attachmentExtra = GsonUtils.gson.fromJson(extra, object : TypeToken<ArrayList<AttachmentExtraItem>>() {}.type)
                // The raw text is kept as source, which each later updateExtraJsonArray call
                // receives alongside the list.
                this.source = extra
                // Each item's fileMetaData gets a source the helper derives from the raw JSON and
                // the item's index, e.g. position 1 for the second element; items without
                // fileMetaData are skipped.
                this.attachmentExtra?.forEachIndexed { position, attachmentExtraItem ->
                    attachmentExtraItem.fileMetaData?.source = AttachmentExtraJsonHelper.deliverFileMetaDataSource(
                        extra, position
                    )
                }
            }
        }
    }

    /**
     * Serializes with the fixed max type 22, treating a null list as empty, without changing
     * source.
     */
    override fun toString(): String {
        return AttachmentExtraJsonHelper.updateExtraJsonArray(
            MAX_SUPPORT_ATTACHMENT_TYPE_TWENTY_TWO,
            source,
            attachmentExtra ?: emptyList()
        )
    }

    /**
     * Returns merged JSON only; this method assigns neither source nor attachmentExtra.
     */
    fun updateAttachmentExtraList(
        attachmentMaxSupportType: Int, list: List<AttachmentExtraItem>, recovery: Boolean = false
    ): String {
        return AttachmentExtraJsonHelper.updateExtraJsonArray(attachmentMaxSupportType, source, list, recovery)
    }

    /**
     * Merges another instance's list, passed even when null, into this source and reparses it into
     * a new object.
     */
    fun updateExtraInfo(attachmentMaxSupportType: Int, updateExtra: AttachmentExtra): AttachmentExtra {
        return create(AttachmentExtraJsonHelper.updateExtraJsonArray(
            attachmentMaxSupportType,
            source,
            updateExtra.attachmentExtra
        ))
    }

    override fun updateSourceFromFields(): String {
        return updateSourceFromFields(false)
    }

    fun updateSourceFromFields(recovery: Boolean): String {
        // A null list clears source and returns an empty string.
        val localExtra = attachmentExtra ?: run {
            source = null
            return ""
        }
        // Recomputes source from the current list at max type 22, passing recovery through; the
        // no-argument override passes false.
        source = updateAttachmentExtraList(MAX_SUPPORT_ATTACHMENT_TYPE_TWENTY_TWO, localExtra, recovery)
        return source ?: ""
    }
}
