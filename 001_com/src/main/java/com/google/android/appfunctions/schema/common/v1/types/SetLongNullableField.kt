/*
 * Wraps one optional long as an AppSearch document implementing SetField; namespace and id never
 * affect equality or hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * For example, value 5L hashes to 31 + 5 = 36, while a null value hashes to 31.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetLongNullableField")
class SetLongNullableField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.LongProperty override val value: Long?,
) : SetField<Long?> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetLongNullableField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
