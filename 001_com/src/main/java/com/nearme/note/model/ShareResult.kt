/*
 * Holds the fields of a share as mutable nullable properties; @Parcelize generates the Parcelable
 * code.
 */
package com.nearme.note.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Fields default to empty strings or 0, but every field can still be set to null.
 */
@Parcelize
data class ShareResult(
    var title: String? = "",
    var url: String? = "",
    var text: String? = "",
    var htmlText: String? = "",
    var iconUrl: String? = "",
    var type: Int? = 0,
    var deeplink: String? = ""
) : Parcelable
