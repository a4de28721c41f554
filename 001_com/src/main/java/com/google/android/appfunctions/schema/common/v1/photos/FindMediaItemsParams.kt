package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.BooleanProperty
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Parameters needed to lookup media items.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.FindMediaItemsParams")
class FindMediaItemsParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** Optional start date time. */
    @field:DocumentProperty
    val startTime: DateTime? = null,
    /** Optional end date time. */
    @field:DocumentProperty
    val endTime: DateTime? = null,
    /** Optional search query. */
    @field:StringProperty
    val query: String? = null,
    /** Optional location. */
    @field:StringProperty
    val location: String? = null,
    /** Optional starred status to filter by. */
    @field:BooleanProperty
    val starred: Boolean? = null,
    /** Optional album ID to search within. */
    @field:StringProperty
    val albumId: String? = null,
    /** The maximum number of media items to return. */
    @field:LongProperty(required = true)
    val maxCount: Int
) {
    /**
     * Compares every filter field but not namespace or id, so two requests with the same filters
     * are equal whatever their ids. Each nullable field must match, including null against null,
     * so an absent starred differs from false.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindMediaItemsParams && startTime == other.startTime && endTime == other.endTime && query == other.query && location == other.location && starred == other.starred && albumId == other.albumId && maxCount == other.maxCount
    }

    /**
     * Lists the same seven fields as equals, in the same order. Null entries hash as zero inside
     * Objects.hash, so absent filters still give a stable value.
     */
    override fun hashCode(): Int {
        return Objects.hash(startTime, endTime, query, location, starred, albumId, maxCount)
    }
}
