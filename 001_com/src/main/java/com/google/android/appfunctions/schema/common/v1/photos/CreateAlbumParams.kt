package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Parameters needed to create a new album.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.CreateAlbumParams")
class CreateAlbumParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** The title of the new album. */
    @field:StringProperty(required = true)
    val title: String
) {
    /**
     * Only the title counts: namespace and id are excluded, so two requests with different ids but
     * the same title are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreateAlbumParams && title == other.title
    }

    /**
     * Must stay in step with equals, which compares title alone; hashing id here would split equal
     * instances across buckets.
     */
    override fun hashCode(): Int {
        return Objects.hash(title)
    }
}
