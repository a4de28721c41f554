package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * The document namespace and id take no part in equality, so two requests with the same content
 * but different ids are equal.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskParams")
class CreateTaskParams constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String = "",
    /** The descriptive title of the task. */
    @Document.StringProperty(required = true)
    public val title: String,
    /** A detailed description of the task, if available. */
    @Document.StringProperty
    public val description: String? = null,
    /** Indicates whether the task has been marked as done. */
    @Document.BooleanProperty
    public val completed: Boolean? = null,
    /** The start date and time of the task. */
    @Document.DocumentProperty
    public val dateTime: DateTime? = null,
    /** Indicates if this is a full day task. */
    @Document.BooleanProperty
    public val allDay: Boolean? = null,
    /** Recurrence schedule of the task. */
    @Document.StringProperty
    public val recurrenceSchedule: String? = null,
    /** The ID of the task in its original application. */
    @Document.StringProperty
    public val externalId: String? = null,
    /** Optional category ID that identifies which category this task belongs to. */
    @Document.StringProperty
    public val taskCategoryId: String? = null,
) {
    /**
     * Every content field is compared, and a null field matches only null. A task with completed =
     * false is therefore unequal to one where completed was left unset.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreateTaskParams && this.title == other.title &&
                this.description == other.description && this.completed == other.completed &&
                this.dateTime == other.dateTime && this.allDay == other.allDay &&
                this.recurrenceSchedule == other.recurrenceSchedule &&
                this.externalId == other.externalId &&
                this.taskCategoryId == other.taskCategoryId
    }

    /**
     * The fields are the same set that equals compares. If a content field is added to one method,
     * add it to the other too, or equal instances may hash differently.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.title,
            this.description,
            this.completed,
            this.dateTime,
            this.allDay,
            this.recurrenceSchedule,
            this.externalId,
            this.taskCategoryId
        )
    }
}
