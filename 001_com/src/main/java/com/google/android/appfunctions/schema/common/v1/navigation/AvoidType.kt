/*
 * Defines a source-retained string annotation naming four route features to avoid; each companion
 * constant holds its own name as value, and lint accepts only these four where the annotation is
 * applied.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  value =
    [
      AvoidType.TOLLS,
      AvoidType.HIGHWAY,
      AvoidType.FERRIES,
      AvoidType.INDOOR,
    ]
)
public annotation class AvoidType {
  public companion object {
    public const val TOLLS: String = "TOLLS"

    public const val HIGHWAY: String = "HIGHWAY"

    public const val FERRIES: String = "FERRIES"

    public const val INDOOR: String = "INDOOR"
  }
}
