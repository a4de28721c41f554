/*
 * Represents a stored note as an AppSearch document with a required id and title, an optional body
 * and folder id, and nested attachments. Its id takes part in equality and hashing, but its
 * namespace does not.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.Note")
class Note(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,

    @Document.StringProperty(required = true)
    val title: String,
    @Document.StringProperty
    val content: String? = null,
    @Document.DocumentProperty
    val attachments: List<@JvmSuppressWildcards Attachment> = emptyList(),
    @Document.StringProperty
    val folderId: String? = null,
) {
    // Namespace is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is Note) return false
        // Attachments compare as an ordered list, so reordering them makes otherwise identical
        // notes unequal.
        return id == other.id &&
            title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId
    }

    override fun hashCode(): Int {
        return Objects.hash(id, title, content, attachments, folderId)
    }
}
