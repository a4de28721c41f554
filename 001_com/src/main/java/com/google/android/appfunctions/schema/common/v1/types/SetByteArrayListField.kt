package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Each element is stored as a bytes property; equality uses only the wrapped list, never namespace
 * or id.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayListField")
class SetByteArrayListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.BytesProperty override val value: List<ByteArray>,
) : SetField<List<ByteArray>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean = other is SetByteArrayListField && value == other.value
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value)
}
