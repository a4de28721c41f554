/*
 * Carries a request to change one timer, named by the required timerId, as an AppSearch document.
 * Its label, duration and state each come in an optional wrapper document that may be null.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetLongField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.UpdateTimerParams")
class UpdateTimerParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val timerId: String,
    @Document.DocumentProperty val label: SetStringNullableField? = null,
    @Document.DocumentProperty val durationMs: SetLongField? = null,
    @Document.DocumentProperty val timerState: SetStringField? = null
) {
    /**
     * Namespace and id stay out of this method and out of hashCode below, so the two agree and
     * requests that differ only in where they are stored are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateTimerParams &&
            timerId == other.timerId &&
            label == other.label &&
            durationMs == other.durationMs &&
            timerState == other.timerState
    }

    override fun hashCode(): Int {
        return Objects.hash(timerId, label, durationMs, timerState)
    }
}
