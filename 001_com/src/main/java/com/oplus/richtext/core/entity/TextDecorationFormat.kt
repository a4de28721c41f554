package com.oplus.richtext.core.entity

//文字下划线，删除划线
data class TextDecorationFormat(val type: String, override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
