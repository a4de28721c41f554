/*
 * Holds a list of booleans as an AppSearch boolean property in a document that implements
 * SetField; equality and hashing depend only on that list.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Order matters, so [true, false] does not equal [false, true].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanListField")
class SetBooleanListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.BooleanProperty override val value: List<Boolean>,
) : SetField<List<Boolean>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetBooleanListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
