/*
 * Groups an audit status, share id, url and audit id as strings.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class ShareRegisterResponse(
    val auditStatus: String,
    val shareId: String,
    val url: String,
    val auditId: String
)
