/*
 * Builds set-field documents for Int values. The typed overloads wrap values directly, and the
 * Any-typed overrides convert or cast their argument first.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents an [Int] value change. */
public object IntField : SetFieldCompanion<Any> {
  public fun setField(value: Int): SetIntField {
    return SetIntField(value = value)
  }

  public fun setListField(value: List<Int>): SetIntListField {
    return SetIntListField(value = value)
  }

  public fun setNullableField(value: Int?): SetIntNullableField {
    return SetIntNullableField(value = value)
  }

  /**
   * toInt truncates and wraps: 3.9 becomes 3, and Long 4294967296 becomes 0.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField((value as Number).toInt())
  }

  /**
   * Casts straight to Int?, so a null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as Int?)
  }
}
