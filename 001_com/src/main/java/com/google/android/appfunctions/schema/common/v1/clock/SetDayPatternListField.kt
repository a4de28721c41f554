package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/**
 * Wrapper around a [List] type to bind it to indexer document properties.
 * Should not be used directly by the user.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternListField")
public class SetDayPatternListField
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  @Document.DocumentProperty
  public override val value: List<DayPattern>
) : SetField<List<DayPattern>> {

  override fun equals(other: Any?): Boolean {
    if (other !is SetDayPatternListField) {
      return false
    }
    // List equality compares element by element in order, so the same patterns in a different
    // order are not equal.
    return value == other.value
  }

  override fun hashCode(): Int {
    // The whole list is hashed as one value, consistent with the order-sensitive comparison in
    // equals.
    return Objects.hash(value)
  }
}
