package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Duration information.
 *
 * The properties of the [Duration] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property durationSeconds The duration in seconds.
 * @property durationDisplayString The duration in a human-readable string.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.Duration")
class Duration(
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
     * The duration in seconds.
     */
    @LongProperty
    val durationSeconds: Long? = null,

    /**
     * The duration in a human-readable string.
     */
    @StringProperty
    val durationDisplayString: String? = null,
) {
    /**
     * Seconds and display string are compared separately. For example, 90 with null does not equal
     * null with "1 min 30 s". Namespace and id do not take part.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Duration) return false
        return this.durationSeconds == other.durationSeconds &&
            this.durationDisplayString == other.durationDisplayString
    }

    /**
     * This hashes the two fields used by equals. Either may be null.
     */
    override fun hashCode(): Int = Objects.hash(durationSeconds, durationDisplayString)
}
