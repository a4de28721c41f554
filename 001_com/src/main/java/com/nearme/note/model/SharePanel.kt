/*
 * Parcelable share data: icon url, title, text and deep link, nullable, defaulting empty.
 */
package com.nearme.note.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SharePanel(
    var iconUrl: String? = "",//分享icon数据
    var title: String? = "",//分享标题数据
    var text: String? = "",//分享文本数据
    var deepLink: String? = ""
) : Parcelable
