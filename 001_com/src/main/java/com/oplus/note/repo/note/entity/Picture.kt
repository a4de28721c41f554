/*
 * Parcelable width and height pair that Room maps to the width and height columns.
 */
package com.oplus.note.repo.note.entity

import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class Picture(
    @ColumnInfo(name = "width")
    val width : Int,
    @ColumnInfo(name = "height")
    val height : Int,
): Parcelable
