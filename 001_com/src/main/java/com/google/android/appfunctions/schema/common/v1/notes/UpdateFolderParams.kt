/*
 * Asks for a change to an existing folder, named by the required folderId, as an AppSearch
 * document; the new name is wrapped in an optional SetStringField document.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.UpdateFolderParams")
class UpdateFolderParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty(required = true)
    val folderId: String,
    @Document.DocumentProperty
    val name: SetStringField? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is UpdateFolderParams) return false
        // A null name equals only another null name, so a request with no name change differs from
        // one that supplies a name.
        return folderId == other.folderId && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(folderId, name)
    }
}
