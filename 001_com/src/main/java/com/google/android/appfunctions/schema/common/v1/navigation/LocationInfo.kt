package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Information about a location to navigate to. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.LocationInfo")
public class LocationInfo(
    /** Namespace of the document. */
    @Document.Namespace val namespace: String = "",
    /** Unique identifier for the document. */
    @Document.Id val id: String = "",
    @Document.StringProperty /** Addressable location ie. full address. */ val address: String? = null,
    @Document.DocumentProperty /** A location defined by a geographic coordinates. */
    val latLng: LatLng? = null,
) {

  /**
   * Equality ignores namespace and id, so two documents stored under different identities but
   * naming the same address and coordinates compare equal.
   */
  public override fun equals(other: Any?): Boolean {
    return other is LocationInfo && (address == other.address && latLng == other.latLng)
  }

  /**
   * Hashes exactly the fields equals compares, keeping equal instances in the same hash bucket.
   */
  public override fun hashCode(): Int {
    return Objects.hash(address, latLng)
  }
}
