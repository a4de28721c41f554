package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Arguments for finding a list of persons. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.FindPersonsParams")
class FindPersonsParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** A general query to match against all identifying properties (name, info, etc.). */
    @Document.StringProperty val query: String? = null,

    /** The maximum number of person results to return. */
    @Document.LongProperty(required = true) val maxCount: Int,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // The query may be null on both sides and still match. maxCount is an Int stored through a
        // LongProperty, and it is compared as an Int.
        return other is FindPersonsParams && query == other.query && maxCount == other.maxCount
    }

    /**
     * Covers both compared fields, and a null query hashes as zero within Objects.hash.
     */
    override fun hashCode(): Int = Objects.hash(query, maxCount)
}
