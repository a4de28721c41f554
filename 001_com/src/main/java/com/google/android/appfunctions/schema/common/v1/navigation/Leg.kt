/*
 * Defines an AppSearch document for one route segment: required start and end LocationInfo nodes
 * plus an optional Duration and Distance, all nested as document properties.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.Leg")
public class Leg(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DocumentProperty(required = true) public val startLocation: LocationInfo,
  @Document.DocumentProperty(required = true) public val endLocation: LocationInfo,
  @Document.DocumentProperty public val duration: Duration? = null,
  @Document.DocumentProperty public val distance: Distance? = null,
) {
  /**
   * Equality covers the four content fields, not namespace or id; a null duration or distance
   * equals only another null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Leg) return false

    return startLocation == other.startLocation &&
      endLocation == other.endLocation &&
      duration == other.duration &&
      distance == other.distance
  }

  /**
   * Objects.hash accepts the nullable fields directly and uses the same four fields as equals.
   */
  override fun hashCode(): Int {
    return Objects.hash(startLocation, endLocation, duration, distance)
  }
}
