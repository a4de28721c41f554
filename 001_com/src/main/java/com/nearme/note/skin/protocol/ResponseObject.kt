/*
 * Server reply holding code, message and payload; isOk checks code against OK.
 */
package com.nearme.note.skin.protocol

data class ResponseObject<T>(
    val code: Int,
    val msg: String,
    val data: T
) {
    val isOk get() = code == OK
}
