package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * Parameters for finding directions.
 *
 * The properties of the [FindDirectionsParams] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property origin The origin location. Expected to be a LocationQuery.
 * @property destination The destination location. Expected to be a LocationQuery.
 * @property waypoints The waypoints for the directions. Expected to be a list of LocationQuery.
 * @property transportationType The transportation type.
 * @property avoidTypes The types of roads to avoid.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.FindDirectionsParams")
class FindDirectionsParams(
    /**
     * The namespace of the AppSearch document.
     */
    @Namespace
    val namespace: String = "",

    /**
     * The ID of the AppSearch document.
     */
    @Id
    val id: String = "",

    /**
     * The origin location. Expected to be a LocationQuery.
     */
    @DocumentProperty(required = true)
    val origin: LocationQuery,

    /**
     * The destination location. Expected to be a LocationQuery.
     */
    @DocumentProperty(required = true)
    val destination: LocationQuery,

    /**
     * The waypoints for the directions. Expected to be a list of LocationQuery.
     */
    @DocumentProperty
    val waypoints: List<LocationQuery> = emptyList(),

    /**
     * The transportation type.
     */
    @StringProperty
    val transportationType: String? = null,

    /**
     * The types of roads to avoid.
     */
    @StringProperty
    val avoidTypes: List<String> = emptyList(),
) {
    /**
     * Origin, destination and each waypoint are compared with LocationQuery's own equals.
     * Waypoints and avoidTypes are order-sensitive lists, so reordering the stops or the avoid
     * types gives an unequal request. A null transportationType equals only another null.
     * Namespace and id are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FindDirectionsParams) return false
        return this.origin == other.origin &&
            this.destination == other.destination &&
            this.waypoints == other.waypoints &&
            this.transportationType == other.transportationType &&
            this.avoidTypes == other.avoidTypes
    }

    /**
     * This hashes the five fields used in equals, in any order that stays fixed. Adding a field to
     * equals without adding it here, or the reverse, would break the rule that equal params hash
     * alike.
     */
    override fun hashCode(): Int =
        Objects.hash(origin, destination, waypoints, transportationType, avoidTypes)
}
