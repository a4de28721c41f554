/*
 * Pairs a fileId with a list of PartUrl entries, each a signed URL.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class PartNumbersResponse(
    val partUrls: List<PartUrl>,
    val fileId: String
)
