/*
 * Builds set-field documents for Double values. The typed overloads wrap values directly, and the
 * Any-typed overrides convert or cast their argument first.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Represents a [Double] value change. */
public object DoubleField : SetFieldCompanion<Any> {
  public fun setField(value: Double): SetDoubleField {
    return SetDoubleField(value = value)
  }

  public fun setListField(value: List<Double>): SetDoubleListField {
    return SetDoubleListField(value = value)
  }

  public fun setNullableField(value: Double?): SetDoubleNullableField {
    return SetDoubleNullableField(value = value)
  }

  /**
   * Any Number is widened, so Int 3 becomes 3.0, and a non-Number throws.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField((value as Number).toDouble())
  }

  /**
   * Casts straight to Double?, so a null argument gives a field whose value is null.
   */
  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value as Double?)
  }
}
