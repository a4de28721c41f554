package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A query to find locations based on a search text and optional user location. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.LocationQuery")
public class LocationQuery(
    /** Namespace of the document. */
    @Document.Namespace val namespace: String = "",
    /** Unique identifier for the document. */
    @Document.Id val id: String = "",
    @Document.StringProperty /** The search text query to locate a place. */ val query: String? = null,
    @Document.StringProperty /** User's current location to refine the search. */
    val userLocation: String? = null,
) {

  /**
   * Only query and userLocation decide equality; namespace and id are left out, so the same search
   * stored twice counts as equal.
   */
  public override fun equals(other: Any?): Boolean {
    return other is LocationQuery && (query == other.query && userLocation == other.userLocation)
  }

  /**
   * Must hash the same fields equals compares, or equal queries could land in different hash
   * buckets.
   */
  public override fun hashCode(): Int {
    return Objects.hash(query, userLocation)
  }
}
