/*
 * Carries PartUrl entries and fileId plus expTimeMills, fileStatus and an exist flag.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class PreSignatureResponse(
    val partUrls: List<PartUrl>,
    val expTimeMills: Long,
    val fileId: String,
    val fileStatus: String,
    val exist: Boolean
)
