/*
 * Holds a list of Attachment documents as an AppSearch document that implements SetField; equality
 * and hashing use only that list, so namespace and id never affect comparison.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Lists compare in order, element by element, through Attachment.equals.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField")
class SetAttachmentListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DocumentProperty override val value: List<Attachment>,
) : SetField<List<Attachment>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean =
    other is SetAttachmentListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
