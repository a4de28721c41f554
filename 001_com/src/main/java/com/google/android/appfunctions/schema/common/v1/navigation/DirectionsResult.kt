package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import java.util.Objects

/**
 * The result of a directions request.
 *
 * The properties of the [DirectionsResult] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property routes The list of routes from the directions request.
 * @property additionalInfo Extra properties of this AppFunction that are not included in other properties.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.DirectionsResult")
class DirectionsResult(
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
     * The list of routes from the directions request.
     */
    @DocumentProperty
    val routes: List<Route> = emptyList(),

    /**
     * Extra properties of this AppFunction that are not included in other properties.
     */
    @DocumentProperty
    val additionalInfo: List<AdditionalInfo> = emptyList(),
) {
    /**
     * Both lists are compared element by element, in order. Each Route and AdditionalInfo is
     * compared with its own equals. Two empty results are equal, because both lists default to
     * empty and namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is DirectionsResult) return false
        return this.routes == other.routes &&
            this.additionalInfo == other.additionalInfo
    }

    /**
     * The hash covers the two lists compared in equals. List hashes depend on element order,
     * matching the order-sensitive equality.
     */
    override fun hashCode(): Int = Objects.hash(routes, additionalInfo)
}
