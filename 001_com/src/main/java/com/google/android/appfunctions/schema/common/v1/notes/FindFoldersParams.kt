/*
 * Holds folder search arguments as an AppSearch document, an optional query and a required maximum
 * result count, compared by value while ignoring namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.FindFoldersParams")
class FindFoldersParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty
    val query: String? = null,

    @Document.LongProperty(required = true)
    val maxCount: Int,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is FindFoldersParams) return false
        // A null query equals only another null query; maxCount is compared as a plain Int.
        return query == other.query && maxCount == other.maxCount
    }

    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
