/*
 * An AppSearch document that carries a required Boolean as the new value of a field.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanField")
public class SetBooleanField(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.BooleanProperty(required = true) override public val value: Boolean,
) : SetField<Boolean> {
  /**
   * Ignores namespace and id, so fields holding the same value are equal.
   */
  public override fun equals(other: Any?): Boolean {
    return other is SetBooleanField && value == other.value
  }

  /**
   * Hashes only value, matching equals, so equal fields produce equal hashes.
   */
  public override fun hashCode(): Int = Objects.hash(value)
}
