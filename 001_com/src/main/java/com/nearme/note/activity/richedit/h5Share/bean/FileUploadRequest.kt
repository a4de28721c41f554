/*
 * Pairs a file id, empty by default, with a mutable PartTag list.
 */
package com.nearme.note.activity.richedit.h5Share.bean

data class FileUploadRequest(
    val fileId: String = "",
    val partTagList: MutableList<PartTag>,
)
