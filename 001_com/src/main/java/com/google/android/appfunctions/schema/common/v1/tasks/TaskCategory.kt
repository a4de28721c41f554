package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * id is required and takes part in equality. Namespace does not.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory")
class TaskCategory constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String,
    /** The name of the task category. */
    @Document.StringProperty(required = true)
    public val title: String,
    /** The IDs of the tasks that belong to this category. */
    @Document.StringProperty
    public val taskIds: List<String> = emptyList(),
    /** Whether the task category is read-only. */
    @Document.BooleanProperty
    public val isReadOnly: Boolean? = null,
) {
    /**
     * taskIds is compared as an ordered List. isReadOnly = null is not equal to isReadOnly =
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return other is TaskCategory && this.id == other.id && this.title == other.title &&
                this.taskIds == other.taskIds && this.isReadOnly == other.isReadOnly
    }

    /**
     * The hash uses the same four fields that equals compares, so equal categories hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(this.id, this.title, this.taskIds, this.isReadOnly)
    }
}
