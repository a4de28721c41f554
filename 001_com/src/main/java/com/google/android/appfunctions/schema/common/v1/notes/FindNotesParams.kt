/*
 * Carries a note search as an AppSearch document: optional query text, optional start and end
 * dates stored as nested DateTime documents, and a required result cap. Equality ignores namespace
 * and id.
 */
package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.FindNotesParams")
class FindNotesParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty
    val query: String? = null,
    @Document.DocumentProperty
    val startDate: DateTime? = null,
    @Document.DocumentProperty
    val endDate: DateTime? = null,

    @Document.LongProperty(required = true)
    val maxCount: Int,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is FindNotesParams) return false
        // The date bounds are compared with DateTime's own equals, so two bounds holding the same
        // value match only if that type compares by value.
        return query == other.query &&
            startDate == other.startDate &&
            endDate == other.endDate &&
            maxCount == other.maxCount
    }

    override fun hashCode(): Int {
        return Objects.hash(query, startDate, endDate, maxCount)
    }
}
