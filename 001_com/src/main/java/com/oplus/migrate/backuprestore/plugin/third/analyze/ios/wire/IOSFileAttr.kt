/*
 * Holds a record's creation and modification times, folder, id and text, plus two fixed label
 * strings.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire

data class IOSFileAttr(
    val createdTime : Long,
    val folder : String,
    val id : String,
    val modifiedTime : Long,
    val text : String,
){
    companion object {
        const val ATTR_ALL = "Notes"
        const val ATTR_RECENT_DELETE = "Recently Deleted"
    }
}
