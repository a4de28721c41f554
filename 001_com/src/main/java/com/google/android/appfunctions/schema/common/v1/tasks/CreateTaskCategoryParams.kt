/*
 * Models the input for creating a task category as an AppSearch document, with a required title
 * and an optional list of task IDs.
 */
package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.CreateTaskCategoryParams")
class CreateTaskCategoryParams constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String = "",
    /** The name of the task category. */
    @Document.StringProperty(required = true)
    public val title: String,
    /** The IDs of the tasks that belong to this category. */
    @Document.StringProperty
    public val taskIds: List<String> = emptyList(),
) {
    /**
     * Equality uses only title and taskIds, so namespace and id are ignored. The taskIds lists
     * must match element by element, in order.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreateTaskCategoryParams && this.title == other.title &&
                this.taskIds == other.taskIds
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares.
        return Objects.hash(this.title, this.taskIds)
    }
}
