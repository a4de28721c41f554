package com.google.android.appfunctions.schema.common.v1.types

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Date: A representation of a calendar date. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.types.Date")
class Date(
  /** Namespace. */
  @Document.Namespace val namespace: String = "",
  /** Unique id for Document. */
  @Document.Id val id: String = "",
  @Document.LongProperty(required = true) val year: Int,
  @Document.LongProperty(required = true) val month: Int,
  @Document.LongProperty(required = true) val day: Int,
) {

  /* Overrides equals(). */
  override fun equals(other: Any?): Boolean =
    other is Date && year == other.year && month == other.month && day == other.day
  /* Overrides hashCode(). */
  override fun hashCode(): Int = Objects.hash(year, month, day)
}
