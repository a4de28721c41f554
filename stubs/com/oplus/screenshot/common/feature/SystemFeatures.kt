// Stand-in for com.oplus.screenshot.common.feature.SystemFeatures (screenshot editor SDK): the settings, features and properties the editor reads.
package com.oplus.screenshot.common.feature

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.Settings

object SystemFeatures {

    /** A device setting: its key and whether it stands in the secure table or the system table. */
    enum class SystemSettings(val key: String, private val secure: Boolean) {
        SYSTEM_ACCESS_ROTATION(Settings.System.ACCELEROMETER_ROTATION, false),
        NAVIGATION_MODE("navigation_mode", true),
        NAVIGATION_GESTURE("navigation_gesture", true),
        MANUAL_HIDE_NAV_BAR("manual_hide_navigation_bar", true),
        SYSTEM_FOLDING_MODE("system_folding_mode", false);

        val uri: Uri
            get() = if (secure) Settings.Secure.getUriFor(key) else Settings.System.getUriFor(key)

        fun getInt(cr: ContentResolver, defaultValue: Int = 0): Int =
            if (secure) Settings.Secure.getInt(cr, key, defaultValue) else Settings.System.getInt(cr, key, defaultValue)
    }

    /** A device feature; read once and kept. */
    enum class Features(type: SystemFeatureUtil.FeatureType, featureName: String) {
        DEVICE_CATEGORY_PAD(SystemFeatureUtil.FeatureType.VENDOR, "oplus.hardware.type.tablet"),
        SCREEN_FLIP_FLAMINGO(SystemFeatureUtil.FeatureType.VENDOR, "oplus.hardware.type.flip.flamingo"),
        SCREEN_FLIP_DEVICE(SystemFeatureUtil.FeatureType.VENDOR, "oplus.hardware.type.flip"),
        PROPERTY_UNFOLD_SMALL_HIGH_MODEL(SystemFeatureUtil.FeatureType.VENDOR, "oplus.hardware.type.fold.small_high");

        private val feature = SystemFeature(type, featureName, false)

        fun isSupported(context: Context): Boolean = SystemFeatureUtil.isFeatureEnabled(context, feature)
    }

    /** A system property; read once and kept. */
    enum class Properties(propertyName: String) {
        HW_NAVIGATION_KEY("ro.hw.navigation_key");

        private val property = SystemProperty(SystemPropertiesUtil.PropertyType.BOOLEAN, propertyName, false)

        fun getValueAsBoolean(): Boolean = SystemPropertiesUtil.getValue(property) as Boolean
    }
}
