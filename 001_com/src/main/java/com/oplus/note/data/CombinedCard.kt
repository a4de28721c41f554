/*
 * Carries the contact and schedule cards read from JSON under the keys contact, schedule and
 * hasNlp, and moves them between Android components as a Parcelable. Equality and hashing use all
 * three properties, and toString writes the object back out as JSON.
 */
package com.oplus.note.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CombinedCard(
    @SerializedName("contact")
    @Expose
    var cardContacts: List<CardContact>?,
    @SerializedName("schedule")
    @Expose
    var cardSchedules: List<CardSchedule>?,
    @SerializedName("hasNlp")
    @Expose
    var nlpHandled: Boolean = false
) :
    Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedCard) return false
        if (cardContacts != other.cardContacts) return false
        if (cardSchedules != other.cardSchedules) return false
        return nlpHandled == other.nlpHandled
    }

    override fun hashCode(): Int {
        var result = cardContacts?.hashCode() ?: 0
        result = 31 * result + (cardSchedules?.hashCode() ?: 0)
        result = 31 * result + nlpHandled.hashCode()
        return result
    }

    override fun toString(): String {
        // A default Gson instance ignores @Expose, so every non-transient field is written here.
        return Gson().toJson(this)
    }

}
