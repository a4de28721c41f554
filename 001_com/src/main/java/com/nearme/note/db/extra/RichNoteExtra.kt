/*
 * Holds a rich note's extra data as JSON: lists of drawing, voice and cover attachments, page
 * results and a package name. create parses stored JSON and keeps the raw text in source. The
 * companion's update methods turn Attachment lists into CloudSyncSubAttachmentItem lists through
 * the extension functions at the end, then merge them into the existing extra with
 * updateExtraInfo, which returns a new parsed instance. Cloud conversions drop attachments that
 * lack a url (and, for the full type, a subAttachment), while backup conversions keep every
 * attachment and let those values be null. Parceling writes and reads each field in a fixed order.
 */
package com.nearme.note.db.extra

import android.os.Parcel
import android.os.Parcelable
import com.nearme.note.model.Attachment
import com.nearme.note.model.PageResult
import com.oplus.cloud.sync.richnote.CloudSyncSubAttachmentItem
import com.oplus.note.todo.repository.ExtraJsonHelper

data class RichNoteExtra(
    @Transient
    private var source: String? = null,
    var paints: MutableList<CloudSyncSubAttachmentItem>? = null,
    var voices: MutableList<CloudSyncSubAttachmentItem>? = null,
    var coverPaints: MutableList<CloudSyncSubAttachmentItem>? = null,
    var coverPictures: MutableList<CloudSyncSubAttachmentItem>? = null,
    var pageResults: MutableList<PageResult>? = arrayListOf(),
    var packageName: String? = null
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes: source, paints, voices, coverPaints,
     * coverPictures, pageResults, packageName. Changing the order on one side breaks the other.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else ArrayList<CloudSyncSubAttachmentItem>().apply {
            // A flag of 0 means the list was written as null. Otherwise a count follows, and that
            // many items are read with the matching CREATOR.
            val size = parcel.readInt()
            repeat(size) {
                add(CloudSyncSubAttachmentItem.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<CloudSyncSubAttachmentItem>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(CloudSyncSubAttachmentItem.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<CloudSyncSubAttachmentItem>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(CloudSyncSubAttachmentItem.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<CloudSyncSubAttachmentItem>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(CloudSyncSubAttachmentItem.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else ArrayList<PageResult>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(PageResult.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()
    )

    // Null and empty values are treated as equal
    override fun equals(other: Any?): Boolean {
        // source and pageResults are not compared. For example, paints = null on one side and an
        // empty list on the other still counts as equal.
        if (other is RichNoteExtra) {
            return (other.paints == this.paints || (other.paints.isNullOrEmpty() && this.paints.isNullOrEmpty())) &&
                    (other.voices == this.voices || (other.voices.isNullOrEmpty() && this.voices.isNullOrEmpty())) &&
                    (other.packageName == this.packageName || (other.packageName.isNullOrEmpty() && this.packageName.isNullOrEmpty())) &&
                    (other.coverPaints == this.coverPaints || (other.coverPaints.isNullOrEmpty() && this.coverPaints.isNullOrEmpty())) &&
                    (other.coverPictures == this.coverPictures || (other.coverPictures.isNullOrEmpty() && this.coverPictures.isNullOrEmpty()))
        }
        // Any object that is not a RichNoteExtra falls back to the default equals.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Folds source, paints, voices, packageName, coverPaints and coverPictures in that order
        // with factor 31. A null field contributes 0.
        val baseHash = source.hashCode()
        val paintsHash = baseHash * 31 + paints.hashCode()
        val voicesHash = paintsHash * 31 + voices.hashCode()
        val packageHash = voicesHash * 31 + packageName.hashCode()
        val coverPaintsHash = packageHash * 31 + coverPaints.hashCode()
        val coverPicturesHash = 31 * coverPaintsHash + coverPictures.hashCode()
        return coverPicturesHash
    }

    override fun toString(): String {
        // Builds merged JSON without storing it; upToDate is the variant that keeps the result in
        // source.
        return ExtraJsonHelper.updateExtraMapJson(source, this)
    }

    fun upToDate(): String {
        val newSource = ExtraJsonHelper.updateExtraMapJson(source, this)
        source = newSource
        return newSource ?: ""
    }

    fun updateExtraInfo(updateExtra: RichNoteExtra): RichNoteExtra {
        // Merges updateExtra into this instance's source JSON and re-parses it. Fields of this
        // object that exist only in memory take part only through updateExtra.
        return create(ExtraJsonHelper.updateExtraMapJson(source, updateExtra))
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(source)
            writeItems(paints, flags)
            writeItems(voices, flags)
            writeItems(coverPaints, flags)
            writeItems(coverPictures, flags)
            writeItems(pageResults, flags)
            writeString(packageName)
        }
    }

    // Writes a presence flag, then the size and each item
    private fun Parcel.writeItems(items: List<Parcelable>?, flags: Int) {
        if (items == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(items.size)
            // Each item writes itself, so the reading side must use the CREATOR that matches the
            // list's element type.
            items.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {
        @JvmStatic
        fun create(extraJson: String?): RichNoteExtra {
            // Null or empty JSON yields a default instance whose pageResults is an empty list and
            // whose other fields are null.
            return if (extraJson.isNullOrEmpty()) {
                RichNoteExtra()
            } else {
                ExtraJsonHelper.fromJson(extraJson, RichNoteExtra::class.java).apply {
                    source = extraJson
                }
            }
        }

        @JvmStatic
        fun filterInvalid(attachments: List<Attachment>, subAttachments: List<CloudSyncSubAttachmentItem>): MutableList<CloudSyncSubAttachmentItem> {
            // Keeps sub items whose relateId matches some attachmentId, in their original order.
            // An empty attachments list gives an empty result.
            return subAttachments.filter { item -> attachments.any { item.relateId == it.attachmentId } }.toMutableList()
        }

        @JvmStatic
        fun updateAttachmentBackup(
            extra: RichNoteExtra?,
            paints: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>
        ): RichNoteExtra {
            val richNoteExtra = extra ?: RichNoteExtra()
            // voices is left null in the update. The existing pageResults is passed on.
            return richNoteExtra.updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toBackupSyncType().toMutableList(),
                    coverPaints = coverPaints.toBackupSyncType().toMutableList(),
                    coverPictures = coverPictures.toBackupSyncTypeSub().toMutableList(),
                    pageResults = richNoteExtra.pageResults
                )
            )
        }

        @JvmStatic
        fun updateAttachmentBackup(
            extra: RichNoteExtra?,
            paints: List<Attachment>,
            voices: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>
        ): RichNoteExtra {
            // pageResults is not passed, so the update carries the constructor default, an empty
            // list.
            return (extra ?: RichNoteExtra()).updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toBackupSyncType().toMutableList(),
                    voices = voices.toBackupSyncType().toMutableList(),
                    coverPaints = coverPaints.toBackupSyncType().toMutableList(),
                    coverPictures = coverPictures.toBackupSyncTypeSub().toMutableList()
                )
            )
        }

        @JvmStatic
        fun updateAttachmentProperty(
            extra: RichNoteExtra?,
            paints: List<Attachment>,
            voices: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>,
            packageName: String?
        ): RichNoteExtra {
            val richNoteExtra = extra ?: RichNoteExtra()
            // Uses the cloud conversions, so attachments without a url, or without a subAttachment
            // for the full type, are dropped. The existing pageResults and the given packageName
            // are passed on.
            return richNoteExtra.updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toCloudSyncType().toMutableList(),
                    voices = voices.toCloudSyncType().toMutableList(),
                    coverPaints = coverPaints.toCloudSyncType().toMutableList(),
                    coverPictures = coverPictures.toCloudSyncTypeSub().toMutableList(),
                    pageResults = richNoteExtra.pageResults,
                    packageName = packageName
                )
            )
        }

        @JvmStatic
        fun updatePaintsProperty(
            extra: RichNoteExtra?,
            paints: List<Attachment>,
            coverPaints: List<Attachment>,
            coverPictures: List<Attachment>,
            packageName: String?
        ): RichNoteExtra {
            // Carries no voices, and pageResults is the constructor default.
            return (extra ?: RichNoteExtra()).updateExtraInfo(
                RichNoteExtra(
                    paints = paints.toCloudSyncType().toMutableList(),
                    coverPaints = coverPaints.toCloudSyncType().toMutableList(),
                    coverPictures = coverPictures.toCloudSyncTypeSub().toMutableList(),
                    packageName = packageName
                )
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<RichNoteExtra> {
            override fun createFromParcel(parcel: Parcel): RichNoteExtra = RichNoteExtra(parcel)
            override fun newArray(size: Int): Array<RichNoteExtra?> = arrayOfNulls(size)
        }
    }
}

/**
 * 获取 部分类 cloudSync 需要的 type 类型
 */
internal fun List<Attachment>.toCloudSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    this.forEach { attachment ->
        if (attachment.url != null) {
            // Attachments with a null url are skipped. The associated id is always null for this
            // type.
            cloudSyncAttachmentList.add(
                CloudSyncSubAttachmentItem(
                    attachment.attachmentId,
                    attachment.url!!,
                    null
                )
            )
        }
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 backup 需要的 type 类型
 */
internal fun List<Attachment>.toBackupSyncTypeSub(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    this.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url,
                null
            )
        )
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 cloudSync 需要的 type 类型
 */
internal fun List<Attachment>.toCloudSyncType(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    //正在分段语音的 URL 可能为空，不参与同步
    val data = this.filterNot { it.url == null || it.subAttachment == null }
    // After the filter, only attachments with both url and subAttachment set remain, and the !!
    // below rely on that.
    data.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url!!,
                attachment.subAttachment!!.associateAttachmentId
            )
        )
    }
    return cloudSyncAttachmentList
}

/**
 * 获取 部分类 backup 需要的 type 类型
 */
internal fun List<Attachment>.toBackupSyncType(): List<CloudSyncSubAttachmentItem> {
    val cloudSyncAttachmentList = ArrayList<CloudSyncSubAttachmentItem>()
    //正在分段语音的 URL 可能为空
    this.forEach { attachment ->
        cloudSyncAttachmentList.add(
            CloudSyncSubAttachmentItem(
                attachment.attachmentId,
                attachment.url,
                attachment.subAttachment?.associateAttachmentId
            )
        )
    }
    return cloudSyncAttachmentList
}
