package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

/**
 * 当前笔记信息
 */
@Keep
data class TiptapContentInfo(
    /**
     * 笔记ID
     */
    val guid: String = "",
    val titleHintText: String = "",

    /**
     * 标题
     */
    val title : String = "",
    val content : String = "",
    /**
     * 子笔记信息
     */
    val subAttachments: String = "[]",

    /**
     * 笔记中包含的Page信息
     */
    val pageResults: String = "",

    /**
     * 笔记中包含的图片
     */
    val pictureAttrs: String = "[]",

    val tiptapTitleJson: String? = null,

    /**
     * 笔记正文内容Json字符串
     */
    val tiptapContentJson: String? = null,

    val isDoingSummary: Boolean = false
) {

}
