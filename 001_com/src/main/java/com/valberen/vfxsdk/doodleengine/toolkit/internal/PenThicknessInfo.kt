/*
 * Mutable pen-thickness record that can be passed through an Android Parcel. writeToParcel writes
 * three ints and a boolean in field order, and the Parcel constructor reads them back in exactly
 * that order, so the two must always change together.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.os.Parcel
import android.os.Parcelable

data class PenThicknessInfo(
    var penThicknessBtnType: Int,
    var penThicknessGear: Int,
    var paintType: Int,
    var isChecked: Boolean
) : Parcelable {
    /**
     * Parcel.readBoolean and writeBoolean exist only from API level 29 onward.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readBoolean()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(penThicknessBtnType)
        parcel.writeInt(penThicknessGear)
        parcel.writeInt(paintType)
        parcel.writeBoolean(isChecked)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Java sees the static CREATOR field the Parcelable mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<PenThicknessInfo> {
        override fun createFromParcel(parcel: Parcel): PenThicknessInfo {
            return PenThicknessInfo(parcel)
        }

        override fun newArray(size: Int): Array<PenThicknessInfo?> {
            return arrayOfNulls(size)
        }
    }
}
