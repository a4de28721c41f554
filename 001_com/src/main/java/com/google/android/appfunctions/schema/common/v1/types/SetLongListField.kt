/*
 * Holds a list of longs as an AppSearch long property implementing SetField, compared and hashed
 * by the list alone.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Order and duplicates count, so [1, 1] does not equal [1].
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetLongListField")
class SetLongListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.LongProperty override val value: List<Long>,
) : SetField<List<Long>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetLongListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
