package com.oplus.note.data

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The entities a summary's semantic parse found (dates, schedules, contacts, links), as the
 * third-party log json and a speech log's entity column carry them under "entities".
 */
@Keep
data class Entities(
    @SerializedName("entities")
    @Expose
    val entities: MutableList<Entity>
)
