package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Each updatable field is a nullable wrapper. A null wrapper is distinct from a wrapper that is
 * present, so the two compare and hash differently.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskParams")
class UpdateTaskParams constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String = "",
    /** The identifier of the task to update. */
    @Document.StringProperty(required = true)
    public val taskId: String,
    /** The updated title of the task. */
    @Document.DocumentProperty
    public val title: SetStringField? = null,
    /** The updated description of the task. */
    @Document.DocumentProperty
    public val description: SetStringNullableField? = null,
    /** The updated completion status of the task. */
    @Document.DocumentProperty
    public val completed: SetBooleanNullableField? = null,
    /** The updated start date and time of the task. */
    @Document.DocumentProperty
    public val dateTime: SetDateTimeNullableField? = null,
    /** The updated all-day flag of the task. */
    @Document.DocumentProperty
    public val allDay: SetBooleanNullableField? = null,
    /** The updated recurrence schedule of the task. */
    @Document.DocumentProperty
    public val recurrenceSchedule: SetStringNullableField? = null,
) {
    /**
     * taskId identifies the target and is compared. The document namespace and id are ignored, so
     * two updates with the same content are equal regardless of their document identity.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateTaskParams && this.taskId == other.taskId &&
                this.title == other.title && this.description == other.description &&
                this.completed == other.completed && this.dateTime == other.dateTime &&
                this.allDay == other.allDay &&
                this.recurrenceSchedule == other.recurrenceSchedule
    }

    /**
     * The hash includes taskId and every wrapper compared in equals. Keep both lists in step when
     * adding an updatable field.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.taskId,
            this.title,
            this.description,
            this.completed,
            this.dateTime,
            this.allDay,
            this.recurrenceSchedule
        )
    }
}
