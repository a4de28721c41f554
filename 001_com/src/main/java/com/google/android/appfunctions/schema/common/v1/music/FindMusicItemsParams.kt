package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Request containing parameters to find music items.
 *
 * The properties of the [FindMusicItemsParams] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property query A search query to filter the music items returned.
 * @property type A type describing the type of music items to find (e.g. music_song, music_video).
 * @property maxCount The maximum number of music items to return.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams")
class FindMusicItemsParams(
    /**
     * The namespace of the AppSearch document.
     */
    @Namespace
    val namespace: String = "",

    /**
     * The ID of the AppSearch document.
     */
    @Id
    val id: String = "",

    /**
     * A search query to filter the music items returned.
     */
    @StringProperty
    val query: String? = null,

    /**
     * A type describing the type of music items to find (e.g. music_song, music_video).
     */
    @StringProperty
    val type: String? = null,

    /**
     * The maximum number of music items to return.
     */
    @LongProperty(required = true)
    val maxCount: Int,
) {
    /**
     * Only query, type and maxCount count for equality. Two searches that differ only in namespace
     * or id are treated as the same request. A null query equals only another null query, so it is
     * not the same as an empty string.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FindMusicItemsParams) return false
        return this.query == other.query &&
            this.type == other.type &&
            this.maxCount == other.maxCount
    }

    /**
     * This hashes exactly the fields that equals compares. Objects.hash accepts null query and
     * type, and boxes maxCount as an Int.
     */
    override fun hashCode(): Int = Objects.hash(query, type, maxCount)
}
