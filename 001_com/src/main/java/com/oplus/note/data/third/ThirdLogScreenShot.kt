/*
 * One screenshot reference, used by both ThirdLog.pics and ThirdLogParagraph.screenShots, stored
 * by Gson under one-letter keys; imageNickName may be null.
 */
package com.oplus.note.data.third

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ThirdLogScreenShot(
    @SerializedName(value = "s")
    var screenShotTime: Long, //快照时间
    @SerializedName(value = "i")
    var attachmentId: String, //快照附件Id
    @SerializedName(value = "n")
    var imageNickName: String?,
    @SerializedName(value = "m")
    var isMark: Boolean // 是否是标记拍照
)
