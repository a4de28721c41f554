package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Request to create a playlist with the given title and an optional list of [MusicItem].
 *
 * The properties of the [CreatePersonalPlaylistParams] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property title The title of the playlist to be created.
 * @property itemIds Optional track IDs for the MusicItems to add to the playlist.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams")
class CreatePersonalPlaylistParams(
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
     * The title of the playlist to be created.
     */
    @StringProperty(required = true)
    val title: String,

    /**
     * Optional track IDs for the MusicItems to add to the playlist.
     */
    @StringProperty
    val itemIds: List<String> = emptyList(),
) {
    /**
     * Two params with the same title and itemIds are equal even if their namespace or id differ,
     * so the AppSearch identity is not part of the value. itemIds is compared as a List, so the
     * same IDs in another order, or with a duplicate, make the params unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CreatePersonalPlaylistParams) return false
        return this.title == other.title &&
            this.itemIds == other.itemIds
    }

    /**
     * This hashes the same fields that equals compares, so equal params give equal hashes. Leaving
     * namespace and id out keeps that rule.
     */
    override fun hashCode(): Int = Objects.hash(title, itemIds)
}
