/*
 * Names a folder to be created, as an AppSearch document whose only compared property is the
 * required name.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.CreateFolderParams")
class CreateFolderParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty(required = true)
    val name: String,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Requests that share a name but not an id are equal and hash alike.
        return other is CreateFolderParams && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(name)
    }
}
