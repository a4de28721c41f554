package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

/**
 * Parameters needed to make changes to the metadata for an existing album.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.UpdateAlbumParams")
class UpdateAlbumParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** The id of the existing album to be modified. */
    @field:StringProperty(required = true)
    val albumId: String,
    /** The new title of the album, if present. */
    @field:DocumentProperty
    val title: SetStringField? = null
) {
    /**
     * A null title, meaning the album title is left unchanged, differs from a SetStringField
     * wrapper, so the two updates are never equal. Namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateAlbumParams && albumId == other.albumId && title == other.title
    }

    /**
     * Hashes albumId and the nullable title wrapper, matching equals; a null title contributes
     * zero to the hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(albumId, title)
    }
}
