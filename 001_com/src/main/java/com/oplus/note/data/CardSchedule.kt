/*
 * Schedule card data that Gson reads from JSON and that can be sent as a Parcelable. Besides the
 * time, event and location text, it can carry an NluResponse under the JSON key extend.
 */
package com.oplus.note.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
@Keep
data class CardSchedule(
    @SerializedName("time")
    @Expose
    val time: String?,
    @SerializedName("event")
    @Expose
    val event: String?,
    @SerializedName("location")
    @Expose
    val location: String?,
    @SerializedName("attId")
    @Expose
    var attId: String?,
    @SerializedName("picId")
    @Expose
    var associateId: String?,
    @SerializedName("scheduleTime")
    @Expose
    var scheduleTime: String?,
    @SerializedName("timeInitialed")
    @Expose
    var timeInitialed: Boolean? = false,
    @SerializedName("extend")
    @Expose
    var nlpResult: @RawValue NluResponse? = null,
    @SerializedName("isLastOne")
    @Expose
    var isLastOne: Boolean? = false
) : Parcelable
