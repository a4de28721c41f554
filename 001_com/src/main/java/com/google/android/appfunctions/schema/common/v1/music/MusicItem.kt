package com.google.android.appfunctions.schema.common.v1.music

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Date
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Object that contains a representation of a piece of music (e.g. song, video, playlist, etc.).
 *
 * The properties of the [MusicItem] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property type A type describing the music item type (e.g. music_song, music_album, music_video, music_playlist, etc).
 * @property deeplink A URI that can open the music item inside its native application.
 * @property title The title of the music item.
 * @property artistNames The names of the artists of the music item.
 * @property publishDate The date when this piece of music was originally published.
 * @property lengthInSeconds The length of this music item in seconds, if it is a single item. If it is an album, playlist, or other collection of music, it may be the sum of the lengths of the individual songs.
 * @property description The description of this music item.
 * @property thumbnail A URI to an image associated with this music item (e.g. album art).
 * @property childMusicItemIds Likely playlists may include a list of [MusicItem] IDs that are included in it.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.music.MusicItem")
class MusicItem(
    /**
     * The namespace of the AppSearch document.
     */
    @Namespace
    val namespace: String = "",

    /**
     * The ID of the AppSearch document.
     */
    @Id
    val id: String,

    /**
     * A type describing the music item type (e.g. music_song, music_album, music_video, music_playlist, etc).
     */
    @StringProperty(required = true)
    val type: String,

    /**
     * A URI that can open the music item inside its native application.
     */
    @DocumentProperty
    val deeplink: Uri? = null,

    /**
     * The title of the music item.
     */
    @StringProperty
    val title: String? = null,

    /**
     * The names of the artists of the music item.
     */
    @StringProperty
    val artistNames: List<String> = emptyList(),

    /**
     * The date when this piece of music was originally published.
     */
    @DocumentProperty
    val publishDate: Date? = null,

    /**
     * The length of this music item in seconds, if it is a single item. If it is an album, playlist, or other collection of music, it may be the sum of the lengths of the individual songs.
     */
    @LongProperty
    val lengthInSeconds: Long? = null,

    /**
     * The description of this music item.
     */
    @StringProperty
    val description: String? = null,

    /**
     * A URI to an image associated with this music item (e.g. album art).
     */
    @DocumentProperty
    val thumbnail: Uri? = null,

    /**
     * Likely playlists may include a list of [MusicItem] IDs that are included in it.
     */
    @StringProperty
    val childMusicItemIds: List<String> = emptyList(),
) {
    /**
     * Unlike the params classes, id is part of equality here, so two items with identical content
     * but different ids are unequal. Namespace is still ignored. deeplink, publishDate and
     * thumbnail are compared with their own equals. artistNames and childMusicItemIds are
     * order-sensitive, so the same artists in another order make a different item.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MusicItem) return false
        return this.id == other.id &&
            this.type == other.type &&
            this.deeplink == other.deeplink &&
            this.title == other.title &&
            this.artistNames == other.artistNames &&
            this.publishDate == other.publishDate &&
            this.lengthInSeconds == other.lengthInSeconds &&
            this.description == other.description &&
            this.thumbnail == other.thumbnail &&
            this.childMusicItemIds == other.childMusicItemIds
    }

    /**
     * The field list must stay in step with equals: every field compared there is hashed here, and
     * namespace is left out of both. Null optional fields hash without error, since Objects.hash
     * accepts null elements.
     */
    override fun hashCode(): Int =
        Objects.hash(
            id,
            type,
            deeplink,
            title,
            artistNames,
            publishDate,
            lengthInSeconds,
            description,
            thumbnail,
            childMusicItemIds,
        )
}
