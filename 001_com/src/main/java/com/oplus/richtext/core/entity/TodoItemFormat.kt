package com.oplus.richtext.core.entity

data class TodoItemFormat(val checked: Boolean, override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
