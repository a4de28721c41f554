package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import java.util.Objects

/** Describes the changes to be made to a TaskCategory. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.UpdateTaskCategoryParams")
public class UpdateTaskCategoryParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The id of the TaskCategory to update. */
  @Document.StringProperty(required = true) public val taskCategoryId: String,
  /** The new values of the TaskCategory's title. */
  @Document.DocumentProperty public val title: SetStringField? = null,
  /** The new values of the TaskCategory's taskIds. */
  @Document.DocumentProperty public val taskIds: SetStringListField? = null,
) {
  /**
   * Compares only taskCategoryId, title and taskIds. Two params differing only in namespace or id
   * are equal. A null title or taskIds matches only another null.
   */
  override fun equals(other: Any?): Boolean {
    return other is UpdateTaskCategoryParams &&
      taskCategoryId == other.taskCategoryId &&
      title == other.title &&
      taskIds == other.taskIds
  }

  /**
   * Hashes the same three fields that equals compares, so equal params always give equal hashes.
   */
  override fun hashCode(): Int = Objects.hash(taskCategoryId, title, taskIds)
}
