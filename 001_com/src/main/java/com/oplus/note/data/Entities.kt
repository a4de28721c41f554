package com.oplus.note.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The entities recognised in a note's text (dates, schedules, contacts, links), as a speech log's
 * entity JSON carries them.
 */
@Parcelize
@Keep
data class Entities(
    @SerializedName("entities")
    @Expose
    val entities: MutableList<Entity>,
) : Parcelable
