/*
 * Brand, model, Android version, entry count and total size read from a restore's metadata JSON.
 */
package com.oplus.migrate.backuprestore.plugin.third

data class NoteMetaInfo(
    val version: Int = 1,
    val brand: String = "",
    val model: String = "",
    val androidVersionInt: Int,
    val maxCount: Int,
    val totalSize: Long
)
