/*
 * Carries the input for creating a note as an AppSearch document: a required title, an optional
 * body, folder and external id, and a list of nested Attachment documents that defaults to empty.
 * Equality and hashing cover these five properties but not namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.CreateNoteParams")
class CreateNoteParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty(required = true)
    val title: String,
    @Document.StringProperty
    val content: String? = null,
    @Document.DocumentProperty
    val attachments: List<@JvmSuppressWildcards Attachment> = emptyList(),
    @Document.StringProperty
    val folderId: String? = null,
    @Document.StringProperty
    val externalId: String? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is CreateNoteParams) return false
        return title == other.title &&
            content == other.content &&
            attachments == other.attachments &&
            folderId == other.folderId &&
            externalId == other.externalId
    }

    override fun hashCode(): Int {
        // Must list the same fields as equals; adding a property to one and not the other would
        // let equal objects hash differently.
        return Objects.hash(title, content, attachments, folderId, externalId)
    }
}
