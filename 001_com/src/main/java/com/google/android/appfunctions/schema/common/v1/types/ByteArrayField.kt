/*
 * Builds set-field documents for ByteArray values. The Any-typed overrides cast their argument and
 * delegate to the typed overloads, which wrap the array without copying it.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents a [ByteArray] value change. */
public object ByteArrayField : SetFieldCompanion<Any> {
  public fun setField(value: ByteArray): SetByteArrayField {
    return SetByteArrayField(value = value)
  }

  public fun setListField(value: List<ByteArray>): SetByteArrayListField {
    return SetByteArrayListField(value = value)
  }

  public fun setNullableField(value: ByteArray?): SetByteArrayNullableField {
    return SetByteArrayNullableField(value = value)
  }

  /**
   * Throws ClassCastException for anything other than a ByteArray.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField(value as ByteArray)
  }

  /**
   * A null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as ByteArray?)
  }
}
