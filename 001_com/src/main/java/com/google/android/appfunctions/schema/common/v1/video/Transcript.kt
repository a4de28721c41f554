/*
 * Stores a video transcript as an AppSearch document that can carry a content Uri, plain text,
 * timed sections or any mix, since all three default to empty.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents the transcript of a video. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.video.Transcript")
class Transcript(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.DocumentProperty val content: Uri? = null,
    /** String representation of the transcript. */
    @Document.StringProperty val text: String? = null,
    /** Transcript with timed text. */
    @Document.DocumentProperty val timedText: List<TimedText> = listOf(),
) {
    /**
     * Unlike TimedText, the id takes part in equality; timedText lists must match in order, each
     * element by TimedText.equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is Transcript &&
            id == other.id &&
            content == other.content &&
            text == other.text &&
            timedText == other.timedText
    }

    /**
     * Hashes the same four fields that equals compares.
     */
    override fun hashCode(): Int {
        return Objects.hash(id, content, text, timedText)
    }
}
