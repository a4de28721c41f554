package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Parameters needed to set a filter for a media item.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams")
class SetMediaItemFilterParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** Optional id of the media item. */
    @field:StringProperty
    val mediaItemId: String? = null,
    /** Optional Uri of the media item. */
    @field:DocumentProperty
    val mediaItemUri: Uri? = null,
    /** The filter to set. */
    @field:StringProperty(required = true)
    val filter: String
) {
    /**
     * Both mediaItemId and mediaItemUri are optional and compared as they stand; one request
     * giving only the id and another giving only the uri are never equal, even when they point at
     * the same item.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetMediaItemFilterParams && mediaItemId == other.mediaItemId && mediaItemUri == other.mediaItemUri && filter == other.filter
    }

    /**
     * Same fields as equals, excluding namespace and id, so requests that differ only in id share
     * a hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(mediaItemId, mediaItemUri, filter)
    }
}
