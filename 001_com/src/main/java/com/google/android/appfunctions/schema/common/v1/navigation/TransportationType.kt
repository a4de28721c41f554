/*
 * Defines a source-retained string annotation listing ten transport modes; each companion
 * constant's value is its own name, and lint limits annotated Strings to these values.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Broad modes such as PUBLIC_TRANSPORT sit beside specific ones such as BUS or TRAIN as flat
 * peers; the list sets no hierarchy between them.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
  value =
    [
      TransportationType.WALKING,
      TransportationType.BICYCLING,
      TransportationType.DRIVING,
      TransportationType.TWOWHEELER,
      TransportationType.PUBLIC_TRANSPORT,
      TransportationType.RAIL,
      TransportationType.BUS,
      TransportationType.SUBWAY,
      TransportationType.TRAM,
      TransportationType.TRAIN,
    ]
)
public annotation class TransportationType {
  public companion object {
    public const val WALKING: String = "WALKING"

    public const val BICYCLING: String = "BICYCLING"

    public const val DRIVING: String = "DRIVING"

    /**
     * TWOWHEELER is written as one word in both its name and its value.
     */
    public const val TWOWHEELER: String = "TWOWHEELER"

    public const val PUBLIC_TRANSPORT: String = "PUBLIC_TRANSPORT"

    public const val RAIL: String = "RAIL"

    public const val BUS: String = "BUS"

    public const val SUBWAY: String = "SUBWAY"

    public const val TRAM: String = "TRAM"

    public const val TRAIN: String = "TRAIN"
  }
}
