package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import java.util.Objects

/** A route description that can be used with navigation functions. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.Route")
public class Route(
    /** Namespace of the document. */
    @Document.Namespace val namespace: String = "",
    /** Unique identifier for the document. */
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) /** Token identifying the route. */
    val routeToken: String,
    @Document.DocumentProperty /** List of legs of the route. */
    val legs: List<Leg> = emptyList(),
    @Document.DocumentProperty /** Total duration of the route. */
    val duration: Duration? = null,
    @Document.DocumentProperty /** Total fare of the entire route. */
    val fare: Fare? = null,
    @Document.DocumentProperty /** Total distance of the route. */
    val distance: Distance? = null,
    @Document.StringProperty /** Identifies the address. Usually the last leg's end address. */
    val routeLabel: String? = null,
    @Document.StringProperty /**
     * A concise route name or summary metadata, could be concatenation of important section
     * properties. Eg Highway 10 & Main Street
     */
    val summary: String? = null,
    @Document.StringProperty /** For example: walk, transit, bicycle, drive, flight. */
    val transportationType: String? = null,
    @Document.DocumentProperty /**
     * Some additional metadata, for example "city" -> "New York", "country" -> "USA", or any other
     * custom page metadata.
     */
    val additionalInfo: List<AdditionalInfo> = emptyList(),
) {

  /**
   * Compares every content field except namespace and id. Lists compare element by element in
   * order, so the same legs in another order make a different route.
   */
  public override fun equals(other: Any?): Boolean {
    return other is Route &&
        (routeToken == other.routeToken &&
            legs == other.legs &&
            duration == other.duration &&
            distance == other.distance &&
            fare == other.fare &&
            routeLabel == other.routeLabel &&
            summary == other.summary &&
            transportationType == other.transportationType &&
            additionalInfo == other.additionalInfo)
  }

  /**
   * Field set must stay in step with equals; adding a property to one without the other breaks
   * hash-based collections. List hashes depend on element order, matching the ordered list
   * comparison in equals.
   */
  public override fun hashCode(): Int {
    return Objects.hash(
        routeToken,
        legs,
        duration,
        distance,
        fare,
        routeLabel,
        summary,
        transportationType,
        additionalInfo,
    )
  }
}
