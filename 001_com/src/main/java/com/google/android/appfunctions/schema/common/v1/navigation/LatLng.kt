/*
 * Defines an AppSearch document holding a required latitude and longitude as doubles, with value
 * equality over just those two coordinates.
 */
package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.LatLng")
public class LatLng(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  @Document.DoubleProperty(required = true) public val latitude: Double,
  @Document.DoubleProperty(required = true) public val longitude: Double,
) {
  /**
   * Namespace and id play no part, so the same point stored under different IDs compares equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is LatLng) return false
    return latitude == other.latitude && longitude == other.longitude
  }

  /**
   * Hashes the same two coordinates that equals compares.
   */
  override fun hashCode(): Int {
    return Objects.hash(latitude, longitude)
  }
}
