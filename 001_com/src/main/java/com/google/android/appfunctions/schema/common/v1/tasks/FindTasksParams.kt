package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * maxCount is an Int but is stored as a long property. Only query, the filters and maxCount decide
 * equality; the namespace and id do not.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.FindTasksParams")
class FindTasksParams constructor(
    @Document.Namespace
    public val namespace: String = "",
    @Document.Id
    public val id: String = "",
    /** An optional query string to filter tasks. */
    @Document.StringProperty
    public val query: String? = null,
    /** Filters tasks based on their completion status. */
    @Document.BooleanProperty
    public val completed: Boolean? = null,
    /** The earliest date and time from which to return tasks. */
    @Document.DocumentProperty
    public val startTime: DateTime? = null,
    /** The latest date and time up to which to return tasks. */
    @Document.DocumentProperty
    public val endTime: DateTime? = null,
    /** Only display tasks in the specified category. */
    @Document.StringProperty
    public val taskCategoryId: String? = null,
    /** Specifies the maximum number of tasks that should be returned */
    @Document.LongProperty(required = true)
    public val maxCount: Int,
) {
    /**
     * Each filter is compared with null preserved. A search with completed = null differs from one
     * with completed = false, and the two time bounds are compared separately.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindTasksParams && this.query == other.query &&
                this.completed == other.completed && this.startTime == other.startTime &&
                this.endTime == other.endTime &&
                this.taskCategoryId == other.taskCategoryId &&
                this.maxCount == other.maxCount
    }

    /**
     * The hash covers exactly the fields that equals compares, in the same set, so equal searches
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            this.query,
            this.completed,
            this.startTime,
            this.endTime,
            this.taskCategoryId,
            this.maxCount
        )
    }
}
