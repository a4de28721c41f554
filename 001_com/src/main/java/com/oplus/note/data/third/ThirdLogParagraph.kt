/*
 * Holds one speaker's paragraph of a log. Gson reads and writes the annotated fields under
 * one-letter keys. The @Transient fields hold display state: play focus, highlight span, manual
 * mark, shown time and a backup of the text. Gson skips transient fields by default, so those
 * values are never written to JSON.
 */
package com.oplus.note.data.third

import android.text.Spannable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.jvm.Transient

@Keep
data class ThirdLogParagraph(
    // 联系人Id
    @SerializedName(value = "k")
    var contactId: String,

    // 开始时间
    @SerializedName(value = "s")
    var startTime: Long,

    // 结束时间
    @SerializedName(value = "e")
    var endTime: Long,

    // 内容
    @SerializedName(value = "c")
    var paragraph: String,

    // 图片列表
    @SerializedName(value = "p")
    var screenShots: List<ThirdLogScreenShot>?,

    // 标记
    @SerializedName(value = "m")
    var stamp: Int,

    @SerializedName(value = "n")
    var name: String,

    // 播放变色为重点色
    @Transient
    var isPlayFocus: Boolean = false,

    // 高亮Span
    @Transient
    var paragraphSpannable: Spannable?,

    @Transient
    var hasManualMark: Boolean = false,

    @Transient
    var showTime: String = "",

    @Transient
    var backupParagraph: String?
) {
    // 自己说的
    val isSpeechBySelf: Boolean
        get() = CONTACT_ID_SELF == this.contactId

    // 未标记是否有联系人
    val isNoHaveContact: Boolean
        get() = CONTACT_ID_NO_HAVE == this.contactId

    // 电话时间图片播放中的未标记内容
    val isNoNameTimeImgPlay: Boolean
        get() = CONTACT_ID_NO_NAME_TIME_IMG_PLAY == this.contactId

    /**
     * The three getters above compare contactId with these values. Any other id, such as "5",
     * makes all three false.
     */
    companion object {
        private const val CONTACT_ID_SELF = "0" //自己说的
        const val CONTACT_ID_NO_HAVE: String = "-1" // 未标记真实联系人
        const val CONTACT_ID_NO_NAME_TIME_IMG_PLAY: String = "-2" // 电话时间图片播放中的未标记内容
    }
}
