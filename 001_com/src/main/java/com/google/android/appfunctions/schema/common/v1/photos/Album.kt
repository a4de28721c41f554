package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Represents an album of media items.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.Album")
class Album(
    @field:Namespace
    val namespace: String = "",
    /** A unique id which represents this document. */
    @field:Id
    val id: String,
    /** User defined photo album title. */
    @field:StringProperty(required = true)
    val title: String,
    /** Date when the album was created. */
    @field:DocumentProperty(required = true)
    val dateCreated: DateTime
) {
    /**
     * Equality ignores namespace, so two albums with the same id, title and creation date match
     * even when stored in different namespaces.
     */
    override fun equals(other: Any?): Boolean {
        return other is Album && id == other.id && title == other.title && dateCreated == other.dateCreated
    }

    /**
     * Hashes exactly the fields equals compares, keeping equal albums in the same hash bucket;
     * adding a field to one needs it in the other.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, title, dateCreated)
    }
}
