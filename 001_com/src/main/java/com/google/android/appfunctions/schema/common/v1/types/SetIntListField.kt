/*
 * Holds a list of ints as an AppSearch document implementing SetField; only the list decides
 * equality and hash.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * The Int elements are declared through LongProperty, the AppSearch integer property annotation.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetIntListField")
class SetIntListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.LongProperty override val value: List<Int>,
) : SetField<List<Int>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetIntListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
