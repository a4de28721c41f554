/*
 * Describes one timed section of a video transcript as an AppSearch document holding a start time,
 * a duration, a confidence score and text, all required, with value equality over those four
 * fields.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents a specific section of the transcript. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.video.TimedText")
class TimedText(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.LongProperty(required = true) val startTimeMillis: Long,
    @Document.LongProperty(required = true) val durationMills: Long,
    @Document.DoubleProperty(required = true) val confidence: Double,
    @Document.StringProperty(required = true) val text: String,
) {
    /**
     * Namespace and id are left out, so two sections from different documents with the same
     * timing, confidence and text are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is TimedText &&
            startTimeMillis == other.startTimeMillis &&
            durationMills == other.durationMills &&
            confidence == other.confidence &&
            text == other.text
    }

    override fun hashCode(): Int {
        return Objects.hash(startTimeMillis, durationMills, confidence, text)
    }
}
