/*
 * Immutable, parcelable pen state: RGB colour components plus a pen type string.
 */
package com.nearme.note.paint

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CurrentPen(
    val red: Float,
    val green: Float,
    val blue: Float,
    val penType: String,
) : Parcelable
