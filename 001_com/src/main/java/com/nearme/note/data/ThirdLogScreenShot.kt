package com.nearme.note.data

import com.google.gson.annotations.SerializedName

/**
 * 截图数据信息
 * @property screenShotTime 截图的时间戳
 * @property attachmentId 图片信息
 */
data class ThirdLogScreenShot(
    @SerializedName("s")
    val screenShotTime: Long,
    @SerializedName("i")
    val attachmentId: String
)
