/*
 * Holds the arguments of a nearby-device search as an AppSearch document: optional query,
 * device-type, ownership and time-limit filters, plus a required result cap. Equality ignores
 * namespace and id, so requests that differ only there compare equal.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(
    name =
        "com.google.android.appfunctions.schema.common.v1.nearbysharing.FindNearbyDevicesParams"
)
class FindNearbyDevicesParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty
    val query: String? = null,

    @Document.StringProperty
    val deviceType: String? = null,

    @Document.BooleanProperty
    val isMyDevice: Boolean? = null,

    @Document.LongProperty
    val maxSearchTimeMillis: Long? = null,

    @Document.LongProperty(required = true)
    val maxCount: Int,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        if (other !is FindNearbyDevicesParams) return false
        return query == other.query &&
            deviceType == other.deviceType &&
            isMyDevice == other.isMyDevice &&
            maxSearchTimeMillis == other.maxSearchTimeMillis &&
            maxCount == other.maxCount
    }

    /**
     * Hashes the same five fields that equals compares, which keeps the two consistent;
     * Objects.hash accepts the null filters.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, deviceType, isMyDevice, maxSearchTimeMillis, maxCount)
    }
}
