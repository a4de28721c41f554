/*
 * Pairs a url that may be null with a required title.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class ShareUrlData(
    val url: String?,
    val title: String
)
