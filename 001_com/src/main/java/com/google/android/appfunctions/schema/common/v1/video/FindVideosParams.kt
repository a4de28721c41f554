package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Parameters for the finding video function. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.video.FindVideosParams")
class FindVideosParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** Free text query for finding videos. */
    @Document.StringProperty val query: String? = null,
    /** Maximum number of videos to return. */
    @Document.LongProperty(required = true) val maxCount: Int,
) {
    /**
     * Namespace and id do not affect equality; a null query equals only another null query.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindVideosParams && query == other.query && maxCount == other.maxCount
    }

    /**
     * Hashes the same two properties equals compares; a null query hashes without error.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, maxCount)
    }
}
