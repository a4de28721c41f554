/*
 * Builds set-field documents for Boolean values. Its typed overloads serve callers who know the
 * type, and the Any-typed overrides cast their argument and hand it to those overloads.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents a [Boolean] value change. */
public object BooleanField : SetFieldCompanion<Any> {
  public fun setField(value: Boolean): SetBooleanField {
    return SetBooleanField(value = value)
  }

  public fun setListField(value: List<Boolean>): SetBooleanListField {
    return SetBooleanListField(value = value)
  }

  public fun setNullableField(value: Boolean?): SetBooleanNullableField {
    return SetBooleanNullableField(value = value)
  }

  /**
   * Throws ClassCastException for any non-Boolean argument.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField(value as Boolean)
  }

  /**
   * A null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as Boolean?)
  }
}
