/*
 * Holds a note's created and modified times, folder, id and text, plus two string constants.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios

data class IOSFileAttr(
    val createdTime: Long,
    val folder: String,
    val id: String,
    val modifiedTime: Long,
    val text: String
) {
    companion object {
        const val ATTR_ALL: String = "Notes"
        const val ATTR_RECENT_DELETE: String = "Recently Deleted"
    }
}
