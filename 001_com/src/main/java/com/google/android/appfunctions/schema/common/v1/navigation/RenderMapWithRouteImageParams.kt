package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Parameters for rendering a map image.
 *
 * This document represents the parameters for rendering a map image based on a route. It includes
 * the route token to draw the route and optional dimensions for the image.
 */
@Document(
    name = "com.google.android.appfunctions.schema.common.v1.navigation.RenderMapWithRouteImageParams"
)
/**
 * Only routeToken is required by the schema; missing width or height stay null rather than
 * defaulting to zero.
 */
public class RenderMapWithRouteImageParams(
    /** Namespace of the document. */
    @Document.Namespace val namespace: String = "",
    /** Unique identifier for the document. */
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) /** The [routeToken] of the route to render. */
    val routeToken: String,
    @Document.DoubleProperty(required = false) /** Requested width of the image in pixels. */
    val widthPx: Double? = null,
    @Document.DoubleProperty(required = false) /** Requested height of the image in pixels. */
    val heightPx: Double? = null,
) {

  /**
   * Null dimensions equal only other nulls, so a request with widthPx null differs from one with
   * widthPx 0.0. Namespace and id are ignored.
   */
  public override fun equals(other: Any?): Boolean {
    return other is RenderMapWithRouteImageParams &&
        (routeToken == other.routeToken &&
            widthPx == other.widthPx &&
            heightPx == other.heightPx)
  }

  /**
   * Uses the same three fields as equals; boxed Double hashing keeps 0.0 and -0.0 distinct here.
   */
  public override fun hashCode(): Int {
    return Objects.hash(routeToken, widthPx, heightPx)
  }
}
