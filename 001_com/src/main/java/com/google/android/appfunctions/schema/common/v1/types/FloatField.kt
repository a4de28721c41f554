/*
 * Builds set-field documents for Float values. The typed overloads wrap values directly, and the
 * Any-typed overrides convert or cast their argument first.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents a [Float] value change. */
public object FloatField : SetFieldCompanion<Any> {
  public fun setField(value: Float): SetFloatField {
    return SetFloatField(value = value)
  }

  public fun setListField(value: List<Float>): SetFloatListField {
    return SetFloatListField(value = value)
  }

  public fun setNullableField(value: Float?): SetFloatNullableField {
    return SetFloatNullableField(value = value)
  }

  /**
   * Any Number is converted, so Double 0.1 rounds to the nearest Float, and a non-Number throws.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField((value as Number).toFloat())
  }

  /**
   * Casts straight to Float?, so a null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as Float?)
  }
}
