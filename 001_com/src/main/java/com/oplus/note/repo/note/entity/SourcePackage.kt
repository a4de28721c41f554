/*
 * Carries a source app's package name, a second package name and a label, and can be passed as a
 * Parcelable.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

/**
 * Gson reads and writes packageName under the key package_name and, by default, skips the
 * transient richDataPackageName.
 */
@Keep
@Parcelize
data class SourcePackage(
    @SerializedName("package_name")
    @Expose
    var packageName: String? = "",
    @Transient
    var richDataPackageName: String? = "",
    var label: String? = ""
) : Parcelable
