/*
 * Wraps a list of byte arrays as an AppSearch bytes property implementing SetField, comparing
 * array contents rather than array identity.
 */
package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Sizes are checked first because zip stops at the shorter list, so a longer list could otherwise
 * match its prefix; two lists each holding byteArrayOf(1, 2) are equal although the arrays are
 * distinct objects.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.SetByteArrayListField")
class SetByteArrayListField(
  @Document.Namespace val namespace: String = "",
  @Document.Id val id: String = "",
  @Document.BytesProperty override val value: List<ByteArray>,
) : SetField<List<ByteArray>> {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean =
    other is SetByteArrayListField &&
      value.size == other.value.size &&
      value.zip(other.value).all { (a, b) -> a.contentEquals(b) }
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(value.map { it.contentHashCode() })
}
