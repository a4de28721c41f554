/*
 * Wraps one optional double as an AppSearch document implementing SetField, compared and hashed by
 * value only.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * A null value hashes to 31 through Objects.hash, and two null-valued instances are equal.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDoubleNullableField")
class SetDoubleNullableField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DoubleProperty override val value: Double?,
) : SetField<Double?> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetDoubleNullableField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
