/*
 * Holds the aikit_enable flag read by Gson, which stays -1 when the key is absent.
 */
package com.oplus.notes.aikit.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AiKitConfigDetail {
    @SerializedName("aikit_enable")
    var aiKitEnable: Int = -1
}
