/*
 * Holds a folder's name, cover and optional encrypted value; guid defaults to a fresh random UUID.
 */
package com.nearme.note.util

import java.util.UUID

data class FolderItem(
    val guid: String = UUID.randomUUID().toString(),
    val name: String,
    val cover: String,
    val encrypted: Int? = null
)
