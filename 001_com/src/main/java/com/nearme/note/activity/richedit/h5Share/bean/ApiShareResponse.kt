/*
 * Generic response envelope holding a status code, message, typed payload and trace id.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class ApiShareResponse<T>(
    val code: Int,
    val msg: String,
    var data: T,
    val traceId: String,
)
