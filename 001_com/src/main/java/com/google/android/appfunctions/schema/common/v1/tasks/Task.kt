package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Unlike the request types, id is required here and has no default. It also takes part in
 * equality, while namespace does not.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.Task")
class Task constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String,
    /** The descriptive title of the task. */
    @Document.StringProperty(required = true)
    public val title: String,
    /** A detailed description of the task, if available. */
    @Document.StringProperty
    public val description: String? = null,
    /** Indicates whether the task has been marked as done. */
    @Document.BooleanProperty
    public val completed: Boolean? = null,
    /** Category ID to which this task belongs. If not specified, the task will not belong to any
    category. */
    @Document.StringProperty
    public val taskCategoryId: String? = null,
    /** The start date and time of the task. */
    @Document.DocumentProperty
    public val dateTime: DateTime? = null,
    /** Indicates if this is a full day task. */
    @Document.BooleanProperty
    public val allDay: Boolean? = null,
    /** Recurrence schedule of the task. */
    @Document.StringProperty
    public val recurrenceSchedule: String? = null,
) {
    /**
     * Two tasks with identical content but different ids are unequal, and the namespace is
     * ignored. A null optional field equals only null, so an unset completed is not the same as
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return other is Task && this.id == other.id && this.title == other.title &&
                this.description == other.description && this.completed == other.completed &&
                this.taskCategoryId == other.taskCategoryId &&
                this.dateTime == other.dateTime && this.allDay == other.allDay &&
                this.recurrenceSchedule == other.recurrenceSchedule
    }

    /**
     * The hash includes id plus every content field compared in equals. It keeps namespace out so
     * that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.id,
            this.title,
            this.description,
            this.completed,
            this.taskCategoryId,
            this.dateTime,
            this.allDay,
            this.recurrenceSchedule
        )
    }
}
