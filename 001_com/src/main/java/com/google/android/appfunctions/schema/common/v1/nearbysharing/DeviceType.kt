/*
 * Declares the three allowed device-type strings; the StringDef annotation, kept only in source,
 * lets lint flag other String values passed where DeviceType is expected.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/** The type of the device. */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    DeviceType.PHONE,
    DeviceType.TABLET,
    DeviceType.PC,
)
/**
 * Annotate String parameters or properties with this so lint checks them against the constants
 * below.
 */
annotation class DeviceType {
    companion object {
        /** Phone. */
        const val PHONE = "phone"

        /** Tablet. */
        const val TABLET = "tablet"

        /** PC. */
        const val PC = "pc"
    }
}
