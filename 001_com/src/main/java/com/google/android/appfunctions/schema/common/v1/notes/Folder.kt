/*
 * Represents a stored notes folder as an AppSearch document; its id has no default and takes part
 * in equality.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.Folder")
class Folder(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,

    @Document.StringProperty(required = true)
    val name: String,
) {
    // Namespace is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is Folder) return false
        // Two folders with the same id but different names are unequal.
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(id, name)
    }
}
