/*
 * Wraps String values, single, nullable or list, in typed set-field objects; the untyped Any
 * overloads cast and forward to the typed ones.
 */
package com.google.android.appfunctions.schema.common.v1.types

/** Field setters for String values. */
public object StringField : SetFieldCompanion<Any> {
  public fun setField(value: String): SetStringField {
    return SetStringField(value = value)
  }

  /**
   * A value that is not a String fails the cast with ClassCastException.
   */
  public override fun setField(value: Any): SetField<*> {
    return setField(value = value as String)
  }

  public override fun setNullableField(value: Any?): SetField<*> {
    return setNullableField(value = value as String?)
  }

  public fun setListField(value: List<String>): SetStringListField {
    return SetStringListField(value = value)
  }

  public fun setNullableField(value: String?): SetStringNullableField {
    return SetStringNullableField(value = value)
  }
}
