/*
 * Carries a picture's width and height and parcels them as two ints, which the companion CREATOR
 * reads back in the same width-then-height order.
 */
package com.nearme.note.model

import android.os.Parcel
import android.os.Parcelable

data class Picture(
    val width: Int,
    val height: Int
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<Picture> {
        override fun createFromParcel(parcel: Parcel) = Picture(parcel.readInt(), parcel.readInt())
        override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
    }

}
