package com.oplus.note.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The entities recognised in a summary (dates, schedules, contacts, addresses, ...), as the
 * summary's entity JSON holds them and the editor marks them in the text.
 */
@Parcelize
@Keep
data class Entities(
    @SerializedName("entities")
    @Expose
    val entities: MutableList<Entity> = ArrayList()
) : Parcelable
