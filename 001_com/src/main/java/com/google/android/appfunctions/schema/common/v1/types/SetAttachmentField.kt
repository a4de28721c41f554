/*
 * An AppSearch document that carries a required Attachment as the new value of a field. Only value
 * takes part in equality.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetAttachmentField")
public class SetAttachmentField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty(required = true) override public val value: Attachment,
) : SetField<Attachment> {
  public override fun equals(other: Any?): Boolean {
    return other is SetAttachmentField && value == other.value
  }

  /**
   * Hashes only value, which keeps the hash consistent with equals, so fields that differ only in
   * namespace or id match.
   */
  public override fun hashCode(): Int = Objects.hash(value)
}
