/*
 * Defines a source-retained string annotation with three symbolic place values, MY_LOCATION,
 * MY_HOME and MY_WORK, each equal to its own name and checked only by lint.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@StringDef(value = [UserLocation.MY_LOCATION, UserLocation.MY_HOME, UserLocation.MY_WORK])
public annotation class UserLocation {
  public companion object {
    public const val MY_LOCATION: String = "MY_LOCATION"

    public const val MY_HOME: String = "MY_HOME"

    public const val MY_WORK: String = "MY_WORK"
  }
}
