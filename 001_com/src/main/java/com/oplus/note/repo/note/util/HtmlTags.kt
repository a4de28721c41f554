/*
 * Holds the element names, attribute names, classes and style values that FeatureContentParser
 * compares against the note HTML.
 */
package com.oplus.note.repo.note.util

/**
 * 笔记中节点tag
 */
object HtmlTags {
    const val SPAN = "span"
    const val DIV = "div"
    const val IMG = "img"
    const val U = "u"

    // 属性标签
    const val STYLE = "style"
    const val CLASS = "class"
    const val SRC = "src"

    // 特性标签
    const val TAG_NOT_UNDERLINE = "note-underline"
    const val TAG_UNDERLINE = "text-decoration-underline"
    const val CLASS_VIDEO = "video"
    const val CLASS_EXTERNAL_AUDIO = "external_audio"

    // 水平线样式
    const val HR = "hr"
    /**
     * Passed as a fuzzy prefix, not an exact class, when div classes are checked for a divider.
     */
    const val HR_STYLE = "hr-style-"
    const val HR_STYLE_SOLID = "solid"
    const val HR_STYLE_DASHED = "dashed"
    const val HR_STYLE_FREEHAND = "freehand"
    const val HR_STYLE_DOUBLE = "double"

    // 引用线
    const val QUOTE = "quote"
    /**
     * Also a fuzzy prefix. It is tested only after the divider prefix fails.
     */
    const val QUOTE_STYLE = "quote-style-"

    // 文字下划线样式
    const val TEXT_DECORATION_STYLE_PROPERTY = "text-decoration-style"
    const val TEXT_DECORATION_STYLE_VALUE_WAVY = "wavy"
}
