/*
 * Pairs a folder id with an integer sync value in an immutable value object.
 */
package com.oplus.cloudkit.transformer

data class FolderSyncData(
    val folderId: String,
    val sync: Int
)
