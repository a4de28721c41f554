/*
 * Wraps one optional int as an AppSearch document implementing SetField, declared through
 * LongProperty.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Equality and hash read value alone; null equals null, and a null value hashes to 31.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntNullableField")
class SetIntNullableField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.LongProperty override val value: Int?,
) : SetField<Int?> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetIntNullableField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
