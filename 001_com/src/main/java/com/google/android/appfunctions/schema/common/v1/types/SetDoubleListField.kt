/*
 * Holds a list of doubles as an AppSearch double property implementing SetField; equality and hash
 * follow List semantics over value alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Namespace and id are left out, so copies with different ids compare equal.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleListField")
class SetDoubleListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DoubleProperty override val value: List<Double>,
) : SetField<List<Double>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetDoubleListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
