/*
 * Describes one device found nearby as an AppSearch document, with a required device id and
 * display name and an optional type and ownership flag; equality and hashing cover only these four
 * properties.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.nearbysharing.NearbyDevice")
class NearbyDevice(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    @Document.StringProperty(required = true)
    val nearbyDeviceId: String,
    @Document.StringProperty(required = true)
    val deviceName: String,

    @Document.StringProperty
    val deviceType: String? = null,

    @Document.BooleanProperty
    val isMyDevice: Boolean? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Kotlin classes are final by default, so this is check accepts only NearbyDevice itself,
        // which keeps equals symmetric.
        if (other !is NearbyDevice) return false
        return nearbyDeviceId == other.nearbyDeviceId &&
            deviceName == other.deviceName &&
            deviceType == other.deviceType &&
            isMyDevice == other.isMyDevice
    }

    override fun hashCode(): Int {
        return Objects.hash(nearbyDeviceId, deviceName, deviceType, isMyDevice)
    }
}
