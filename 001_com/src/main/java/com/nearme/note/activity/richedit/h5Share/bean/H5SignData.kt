/*
 * Groups body, timestamp, key, secret, nonce, path and params as one value; every field may be
 * null.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class H5SignData(
    val requestBody: String?,
    val timestamp: String?,
    val appKey: String?,
    val secret: String?,
    val nonce: String?,
    val requestPath: String?,
    val requestParams: Map<String, String>?
)
