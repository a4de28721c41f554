package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.BooleanProperty
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Represents a media item.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.MediaItem")
class MediaItem(
    @field:Namespace
    val namespace: String = "",
    @field:Id
    val id: String,
    /** Type of the media item. */
    @field:StringProperty(required = true)
    val type: String,
    /** DateTime when the item was created. */
    @field:DocumentProperty(required = true)
    val dateCreated: DateTime,
    /** Optional title of the media item. */
    @field:StringProperty
    val title: String? = null,
    /** Whether the item is starred. */
    @field:BooleanProperty
    val starred: Boolean? = null,
    /** Optional location of the item. */
    @field:StringProperty
    val location: String? = null,
    /** Optional album ID which contains the item. */
    @field:StringProperty
    val albumId: String? = null
) {
    /**
     * Includes id but leaves out namespace, so the same item read from two namespaces compares
     * equal. Nullable fields compare by value, so a null starred is not equal to false.
     */
    override fun equals(other: Any?): Boolean {
        return other is MediaItem && id == other.id && type == other.type && dateCreated == other.dateCreated && title == other.title && starred == other.starred && location == other.location && albumId == other.albumId
    }

    /**
     * Hashes the same seven fields equals compares; any field added to equals must be added here,
     * or equal items could land in different hash buckets.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, type, dateCreated, title, starred, location, albumId)
    }
}
