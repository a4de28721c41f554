package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a video item. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.video.VideoItem")
class VideoItem(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    /** Title of the video. */
    @Document.StringProperty(required = true) val title: String,
    /** Duration of the video. */
    @Document.LongProperty(required = true) val durationInSecond: Long,
    /** URI of the thumbnail. */
    @Document.DocumentProperty(required = true) val thumbnailUri: Uri,
    /** Width of the thumbnail. */
    @Document.LongProperty(required = true) val thumbnailWidth: Int,
    /** Height of the thumbnail. */
    @Document.LongProperty(required = true) val thumbnailHeight: Int,
    /** Category of the video. */
    @Document.StringProperty val categories: List<String> = listOf(),
    /** Text captured for attributing the video, such as "Powered by <username>". */
    @Document.StringProperty(required = true) val attributionText: String,
    /** ID field of the transcript associated with this video item. */
    @Document.StringProperty(required = true) val transcriptId: String,
) {
    /**
     * Every property except namespace counts, including id and the category list in order, so a
     * change to any field makes items unequal.
     */
    override fun equals(other: Any?): Boolean {
        return other is VideoItem &&
            id == other.id &&
            title == other.title &&
            durationInSecond == other.durationInSecond &&
            thumbnailUri == other.thumbnailUri &&
            thumbnailWidth == other.thumbnailWidth &&
            thumbnailHeight == other.thumbnailHeight &&
            categories == other.categories &&
            attributionText == other.attributionText &&
            transcriptId == other.transcriptId
    }

    /**
     * The argument list must stay in step with equals: adding a field to one without the other
     * lets equal items hash differently. Namespace is left out of both.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id,
            title,
            durationInSecond,
            thumbnailUri,
            thumbnailWidth,
            thumbnailHeight,
            categories,
            attributionText,
            transcriptId,
        )
    }
}
