/*
 * Mutable holder for one attachment of an old-format note. toString prints a single space in place
 * of any null string field.
 */
package com.oplus.migrate.old

class OldNoteAttachmentInfo {
    var file_id: String? = null
    var itemId: String? = null
    var attachmentName: String? = null
    var status: Int = 0
    var noteId: Int = 0

    override fun toString(): String {
        val fileId = file_id ?: " "
        val item_id = itemId ?: " "
        val name = attachmentName ?: " "
        return "OldNoteAttachmentInfo(file_id=$fileId, itemId=$item_id, attachment_name=$name, status=$status, " +
                "noteId=$noteId"
    }

}
