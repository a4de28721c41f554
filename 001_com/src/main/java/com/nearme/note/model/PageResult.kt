/*
 * Holds the fields taken from one page (title, url, content, cover, images, error and more) and
 * moves them across a Parcel. writeToParcel and CREATOR.createFromParcel must use the same field
 * order, so adding or reordering a field means changing both.
 */
package com.nearme.note.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * item_id defaults to a new random UUID, so each PageResult built without one gets its own id,
 * while one read from a Parcel keeps the id that was written.
 */
data class PageResult(

        var package_name: String = "",
        var title: String = "",
        var url: String = "",
        var content: String = "",
        var subTitle: String = "",
        var deeplink: String = "",
        var cover: String = "",
        var images: MutableList<String> = mutableListOf<String>(),
        var error: String = "",
        var item_id: String = UUID.randomUUID().toString()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(package_name)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(content)
        parcel.writeString(subTitle)
        parcel.writeString(deeplink)
        parcel.writeString(cover)
        // images is written as a string list, and the creator reads it back with
        // createStringArrayList at the same position.
        parcel.writeStringList(images)
        parcel.writeString(error)
        parcel.writeString(item_id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PageResult> {
            override fun createFromParcel(parcel: Parcel): PageResult {
                // Arguments are positional and follow the write order: package_name, title, url,
                // content, subTitle, deeplink, cover, images, error, item_id.
                return PageResult(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.createStringArrayList(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PageResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
