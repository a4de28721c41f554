/*
 * Wraps one optional boolean as an AppSearch document implementing SetField; namespace and id play
 * no part in equality or hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Two instances holding null are equal, and both hash to Objects.hash(null), which is 31.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField")
class SetBooleanNullableField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.BooleanProperty override val value: Boolean?,
) : SetField<Boolean?> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean =
    other is SetBooleanNullableField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
