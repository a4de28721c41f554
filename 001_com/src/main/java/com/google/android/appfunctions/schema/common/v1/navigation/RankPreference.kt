/*
 * Defines a source-retained string annotation with two allowed ranking values, DEFAULT and
 * DISTANCE, each stored as its own name.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@StringDef(
  value =
    [
      RankPreference.DEFAULT,
      RankPreference.DISTANCE,
    ]
)
public annotation class RankPreference {
  public companion object {
    public const val DEFAULT: String = "DEFAULT"

    public const val DISTANCE: String = "DISTANCE"
  }
}
