/*
 * Builds set-field documents for Long values. The typed overloads wrap values directly, and the
 * Any-typed overrides convert or cast their argument first.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents a [Long] value change. */
public object LongField : SetFieldCompanion<Any> {
  public fun setField(value: Long): SetLongField {
    return SetLongField(value = value)
  }

  public fun setListField(value: List<Long>): SetLongListField {
    return SetLongListField(value = value)
  }

  public fun setNullableField(value: Long?): SetLongNullableField {
    return SetLongNullableField(value = value)
  }

  /**
   * Any Number is converted, so Int 7 becomes 7L and Double 3.9 truncates to 3L.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField((value as Number).toLong())
  }

  /**
   * Casts straight to Long?, so a null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as Long?)
  }
}
