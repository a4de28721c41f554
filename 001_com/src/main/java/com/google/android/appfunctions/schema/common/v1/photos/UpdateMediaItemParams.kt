package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Parameters needed to make changes to an existing media item.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.photos.UpdateMediaItemParams")
class UpdateMediaItemParams(
    @field:Namespace
    val namespace: String = "",
    /** An arbitrary ID to identify this object from other objects of the same type. */
    @field:Id
    val id: String = "",
    /** The id of the existing media item to be modified. */
    @field:StringProperty(required = true)
    val mediaItemId: String,
    /** The new title of the media item, if present. */
    @field:DocumentProperty
    val title: SetStringField? = null,
    /** The new starred status of the media item, if present. */
    @field:DocumentProperty
    val starred: SetBooleanNullableField? = null,
    /** The new album designation of the media item, if present. */
    @field:DocumentProperty
    val albumId: SetStringNullableField? = null
) {
    /**
     * Each update field is a nullable wrapper; null means leave the value unchanged and must not
     * be confused with a wrapper that sets a value. Equality compares wrappers, not the values
     * they carry, and ignores namespace and id.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateMediaItemParams && mediaItemId == other.mediaItemId && title == other.title && starred == other.starred && albumId == other.albumId
    }

    /**
     * Mirrors the four fields compared in equals; keep both lists identical when adding an update
     * field.
     */
    override fun hashCode(): Int {
        return Objects.hash(mediaItemId, title, starred, albumId)
    }
}
