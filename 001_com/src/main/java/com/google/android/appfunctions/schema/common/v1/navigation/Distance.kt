package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.LongProperty
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Distance information.
 *
 * The properties of the [Distance] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property distanceMeters The distance in meters.
 * @property distanceDisplayString The distance in a human-readable string.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.Distance")
class Distance(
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
     * The distance in meters.
     */
    @LongProperty
    val distanceMeters: Long? = null,

    /**
     * The distance in a human-readable string.
     */
    @StringProperty
    val distanceDisplayString: String? = null,
) {
    /**
     * Only the meter count and the display string are compared. A distance given only as meters
     * does not equal the same distance given only as a display string, because the missing side is
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Distance) return false
        return this.distanceMeters == other.distanceMeters &&
            this.distanceDisplayString == other.distanceDisplayString
    }

    /**
     * This hashes the two fields used by equals. Either field may be null, which Objects.hash
     * accepts.
     */
    override fun hashCode(): Int = Objects.hash(distanceMeters, distanceDisplayString)
}
