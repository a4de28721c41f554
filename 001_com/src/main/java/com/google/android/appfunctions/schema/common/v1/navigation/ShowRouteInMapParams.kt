package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A parameter to display a route in a full-screen navigation map view. */
@Document(
    name = "com.google.android.appfunctions.schema.common.v1.navigation.ShowRouteInMapParams"
)
/**
 * The route is referenced only by its token, so it must match a routeToken previously returned in
 * a Route.
 */
public class ShowRouteInMapParams(
    /** Namespace of the document. */
    @Document.Namespace val namespace: String = "",
    /** Unique identifier for the document. */
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) /** A token representing the route to display. */
    val routeToken: String,
) {

  /**
   * Identity is the token alone; namespace and id never affect equality.
   */
  public override fun equals(other: Any?): Boolean {
    return other is ShowRouteInMapParams && routeToken == other.routeToken
  }

  /**
   * Hashes only routeToken, matching equals.
   */
  public override fun hashCode(): Int {
    return Objects.hash(routeToken)
  }
}
