/*
 * Carries one attachment of a sub item across Android Parcels: a required id, an optional url and
 * an optional related id. writeToParcel and createFromParcel must keep the same field order.
 */
package com.oplus.cloud.sync.richnote

import android.os.Parcel
import android.os.Parcelable

/**
 * 子项目的附件 attachment 结构。
 */
data class CloudSyncSubAttachmentItem(
    val id: String,
    val url: String?,
    val relateId: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(relateId)
    }

    companion object CREATOR : Parcelable.Creator<CloudSyncSubAttachmentItem> {
        override fun createFromParcel(parcel: Parcel): CloudSyncSubAttachmentItem {
            // Reads the three strings in the order they were written. A null id in the parcel
            // makes the non-null assertion throw.
            return CloudSyncSubAttachmentItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CloudSyncSubAttachmentItem?> {
            return arrayOfNulls(size)
        }
    }
}
