/*
 * Holds an account search request as an AppSearch document: an optional query text and a required
 * maxCount.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.email.FindAccountsParams")
class FindAccountsParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty val query: String? = null,
    @Document.LongProperty(required = true) val maxCount: Int
) {
    /**
     * Namespace and id are left out, so equal queries with equal limits match.
     */
    override fun equals(other: Any?): Boolean =
        other is FindAccountsParams && query == other.query && maxCount == other.maxCount

    override fun hashCode(): Int = Objects.hash(query, maxCount)
}
