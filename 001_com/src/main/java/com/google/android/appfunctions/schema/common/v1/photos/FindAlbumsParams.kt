package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Parameters needed to lookup a collection of albums.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.FindAlbumsParams")
class FindAlbumsParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** Optional query to search for albums. */
    @field:StringProperty
    val query: String? = null,
    /** The maximum number of albums to return. */
    @field:LongProperty(required = true)
    val maxCount: Int
) {
    /**
     * Namespace and id are excluded, so requests differing only in id compare equal; a null query
     * equals only another null query.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindAlbumsParams && query == other.query && maxCount == other.maxCount
    }

    /**
     * Covers the same two fields as equals; Objects.hash accepts the nullable query and boxes
     * maxCount as an Integer.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
