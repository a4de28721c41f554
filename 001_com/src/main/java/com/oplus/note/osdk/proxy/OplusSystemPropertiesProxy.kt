/*
 * Exposes a few read-only system properties for device model, market name, OTA and ROM versions,
 * Android release and region mark. Each value is read from Android's SystemProperties on first
 * access and then cached for the life of the process.
 */
package com.oplus.note.osdk.proxy

import android.os.SystemProperties

object OplusSystemPropertiesProxy {

    /**
     * Each property is lazy, so it is read once on first access and never reread; an unset
     * property yields the empty default.
     */
    val model: String by lazy {
        SystemProperties.get("ro.product.name", "")
    }

    val marketName: String by lazy {
        SystemProperties.get("ro.vendor.oplus.market.name", "")
    }

    val otaVersion: String by lazy {
        SystemProperties.get("ro.build.version.ota", "")
    }

    val romVersion: String by lazy {
        SystemProperties.get("ro.build.display.id", "")
    }

    val androidVersion: String by lazy {
        SystemProperties.get("ro.build.version.release", "")
    }

    val regionMark: String by lazy {
        SystemProperties.get("ro.vendor.oplus.regionmark", "")
    }
}
