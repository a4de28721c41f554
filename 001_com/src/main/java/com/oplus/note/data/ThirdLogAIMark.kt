package com.oplus.note.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
class ThirdLogAIMark(
    @SerializedName("c")
    var content: String? = null
) : ThirdLogMark()
