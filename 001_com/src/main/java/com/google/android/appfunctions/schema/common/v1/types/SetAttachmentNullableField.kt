/*
 * An AppSearch document that carries an optional Attachment as a field's new value, where null is
 * itself the value set.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentNullableField")
public class SetAttachmentNullableField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty override public val value: Attachment?,
) : SetField<Attachment?> {
  /**
   * Compares only value, so two fields holding null are equal.
   */
  public override fun equals(other: Any?): Boolean {
    return other is SetAttachmentNullableField && value == other.value
  }

  /**
   * Hashes only value to stay consistent with equals, ignoring namespace and id.
   */
  public override fun hashCode(): Int = Objects.hash(value)
}
