/*
 * Defines the AppSearch document that straighten functions take, naming a media item by id or Uri
 * plus an auto flag or degrees.
 */
package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Parameters for the straighten item functions. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams")
class StraightenMediaItemParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty val mediaItemId: String? = null,
    @Document.DocumentProperty val mediaItemUri: Uri? = null,
    @Document.BooleanProperty val autoStraighten: Boolean? = null,
    @Document.DoubleProperty val straightenDegrees: Double? = null
) {
    /**
     * Namespace and id are left out, so two params with different document keys but the same
     * content compare equal.
     */
    override fun equals(other: Any?) =
        other is StraightenMediaItemParams &&
            mediaItemId == other.mediaItemId &&
            mediaItemUri == other.mediaItemUri &&
            autoStraighten == other.autoStraighten &&
            straightenDegrees == other.straightenDegrees

    /**
     * Hashes the same four fields as equals, keeping equal instances in the same hash bucket.
     */
    override fun hashCode() =
        Objects.hash(mediaItemId, mediaItemUri, autoStraighten, straightenDegrees)
}
