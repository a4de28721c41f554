/*
 * Mutable holder for card display options: content and image flags, plus title and content styles.
 */
package com.oplus.note.card.note.utils

data class StyleEntity(
    /**
     * 是否展示正文
     */
    var isShowContent: Boolean = false,
    /**
     * 是否展示图片
     */
    var isShowImg: Boolean = false,
    /**
     * 标题样式
     */
    var titleStyle: String = "",
    /**
     * 内容样式
     */
    var contentStyle: String = ""
)
