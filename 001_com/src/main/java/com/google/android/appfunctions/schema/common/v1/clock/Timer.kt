/*
 * Describes one timer as an AppSearch document: an optional label, original and current durations,
 * a state string, the remaining time, an optional expiry instant and a firing flag. Values are
 * only held here; nothing counts down or checks that the remaining time fits within a duration.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.Timer")
class Timer(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty val label: String? = null,
    @Document.LongProperty(required = true) val originalDurationMillis: Long,
    @Document.LongProperty(required = true) val durationMillis: Long,
    @Document.StringProperty(required = true) val timerState: String,
    @Document.LongProperty(required = true) val remainingDurationMillis: Long,
    @Document.LongProperty val expireTimeEpochMillis: Long? = null,
    @Document.BooleanProperty val isFiring: Boolean? = null,
) {
    /**
     * Equality covers every property except namespace, so the same timer stored under two
     * namespaces compares equal; nullable fields match only when both are null or both are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is Timer &&
                id == other.id &&
                label == other.label &&
                originalDurationMillis == other.originalDurationMillis &&
                durationMillis == other.durationMillis &&
                timerState == other.timerState &&
                remainingDurationMillis == other.remainingDurationMillis &&
                expireTimeEpochMillis == other.expireTimeEpochMillis &&
                isFiring == other.isFiring

    /**
     * Hashes exactly the fields that equals compares, so equal timers always give equal hashes.
     */
    override fun hashCode(): Int =
        Objects.hash(
            id,
            label,
            originalDurationMillis,
            durationMillis,
            timerState,
            remainingDurationMillis,
            expireTimeEpochMillis,
            isFiring
        )
}
