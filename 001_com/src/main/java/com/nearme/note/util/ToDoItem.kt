/*
 * Immutable to-do entry whose localId defaults to a random UUID, with optional timing fields.
 */
package com.nearme.note.util

import java.util.UUID

data class ToDoItem(
    val localId: String = UUID.randomUUID().toString(),
    val content: String,
    val createTime: Long? = null,
    val alarmTime: Long? = null,
    val finishTime: Long? = null,
    val repeatRule: String? = null,
    val status: Int = 0
)
