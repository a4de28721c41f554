/*
 * Carries search parameters for task categories as an AppSearch document, with an optional filter
 * query and a required result cap.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.FindTaskCategoriesParams")
class FindTaskCategoriesParams constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String = "",
    /** An optional query string to filter categories. */
    @Document.StringProperty
    public val query: String? = null,
    /** Specifies the maximum number of categories that should be returned. */
    @Document.LongProperty(required = true)
    public val maxCount: Int,
) {
    /**
     * Only query and maxCount decide equality, so namespace and id are ignored. A null query
     * matches only another null query.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindTaskCategoriesParams && this.query == other.query &&
                this.maxCount == other.maxCount
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals compares, so equal instances hash alike.
        return Objects.hash(this.query, this.maxCount)
    }
}
