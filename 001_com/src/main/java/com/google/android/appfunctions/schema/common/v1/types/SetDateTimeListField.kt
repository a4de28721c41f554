/*
 * Holds a list of DateTime documents as an AppSearch document property implementing SetField; only
 * the list takes part in equality and hashing.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Elements are compared in order using DateTime's own equals.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetDateTimeListField")
class SetDateTimeListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.DocumentProperty override val value: List<DateTime>,
) : SetField<List<DateTime>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetDateTimeListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
