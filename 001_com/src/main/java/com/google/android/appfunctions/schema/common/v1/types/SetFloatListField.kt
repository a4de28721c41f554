/*
 * Holds a list of floats as an AppSearch document implementing SetField; equality and hashing use
 * only that list.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * The Float elements are declared to AppSearch through DoubleProperty.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetFloatListField")
class SetFloatListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DoubleProperty override val value: List<Float>,
) : SetField<List<Float>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetFloatListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
