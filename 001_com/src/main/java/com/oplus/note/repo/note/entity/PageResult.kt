/*
 * Holds one page's source package, label, URL, cover, item id and loaded flag, and can be sent
 * through a Parcel. Title and content are stored separately and cut to at most MAX_LENGTH
 * characters. The Parcel constructor reads values in the same order that writeToParcel writes
 * them. Title and content are read last and pass through their capping setters.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.UUID

data class PageResult(
    var package_name: String = "",
    var sourceLabel: String = "",
    var url: String = "",
    var cover: String = "",
    var item_id: String = UUID.randomUUID().toString(),
    var contentLoaded: Boolean = false
) : Parcelable {

    var title: String = ""
        set(value) {
            // Keeps the first 100 characters, so a 250-character title is cut to 100 and a shorter
            // one is stored unchanged.
            field = value.take(MAX_LENGTH)
        }
    var content: String = ""
        set(value) {
            field = value.take(MAX_LENGTH)
        }

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    ) {
        // These two strings come after the six constructor values, matching the order
        // writeToParcel uses.
        title = parcel.readString()!!
        content = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(package_name)
            writeString(sourceLabel)
            writeString(url)
            writeString(cover)
            writeString(item_id)
            // The flag travels as a byte, 1 or 0, and is read back as true for any non-zero value.
            writeByte(if (contentLoaded) 1 else 0)
            writeString(title)
            writeString(content)
        }
    }

    /**
     * Compares only the six constructor fields, so two results that differ only in title or
     * content count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageResult) return false

        if (package_name != other.package_name) return false
        if (sourceLabel != other.sourceLabel) return false
        if (url != other.url) return false
        if (cover != other.cover) return false
        if (item_id != other.item_id) return false
        if (contentLoaded != other.contentLoaded) return false

        return true
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageResult> {
        const val MAX_LENGTH = 100

        override fun createFromParcel(parcel: Parcel): PageResult {
            return PageResult(parcel)
        }

        override fun newArray(size: Int): Array<PageResult?> {
            return arrayOfNulls(size)
        }
    }
}
