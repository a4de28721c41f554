/*
 * Contact card data that Gson fills from JSON keys and that Parcelize lets travel between Android
 * components as a Parcelable.
 */
package com.oplus.note.data

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CardContact(
    @SerializedName("name")
    @Expose
    val name: String?,
    @SerializedName("phone")
    @Expose
    val phone: String?,
    @SerializedName("company")
    @Expose
    val company: String?,
    @SerializedName("position")
    @Expose
    var position: String?,
    @SerializedName("attId")
    @Expose
    var attId: String?,
    @SerializedName("picId")
    @Expose
    var associateId: String?,
    @SerializedName("isLastOne")
    @Expose
    var isLastOne: Boolean? = false
) : Parcelable
