package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/** Arguments for updating a single note. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.UpdateNoteParams")
class UpdateNoteParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    /** The unique system identifier of the note to update. */
    @Document.StringProperty(required = true) val noteId: String,

    /** An operation to set the new title of the note. */
    @Document.DocumentProperty val title: SetStringField? = null,

    /** An operation to set the new content of the note. */
    @Document.DocumentProperty val content: SetStringNullableField? = null,

    /** An operation to set a new list of attachments for the note. */
    @Document.DocumentProperty val attachments: SetAttachmentListField? = null,

    /** An operation to set a new folder for the note by its unique identifier. */
    @Document.DocumentProperty val folderId: SetStringNullableField? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Null-valued operations compare equal, so a params object with every operation absent
        // equals another with the same noteId. A null field means no operation for that property,
        // while a present SetStringNullableField can still carry a null value to clear it.
        return other is UpdateNoteParams &&
            noteId == other.noteId &&
            title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId
    }

    /**
     * Hashes the same five fields that equals compares, so equal params hash alike even when their
     * namespace or id differ.
     */
    override fun hashCode(): Int = Objects.hash(noteId, title, content, attachments, folderId)
}
