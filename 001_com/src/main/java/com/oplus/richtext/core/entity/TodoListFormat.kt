package com.oplus.richtext.core.entity

data class TodoListFormat(val items: List<TodoItemFormat>, override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
