/*
 * Registers the Android R implementations of the compat interfaces with Registry2. Each entry maps
 * an interface class to a lambda that builds its implementation. Only the BitmapProvider lambda
 * uses its arguments, handing them to AshmemBitmapImpl. @Keep preserves the object under code
 * shrinking.
 */
package com.oplus.compat.api.impl.android11

import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.compat.api.BitmapProvider
import com.oplus.compat.api.FeatureQuery
import com.oplus.compat.api.SettingsCompat
import com.oplus.compat.api.SystemPropertyCompat
import com.oplus.compat.api.SystemPropertyCompatV2
import com.oplus.compat.core.Registry2
import com.oplus.screenshot.debug.DebugLog

/**
 * Registers the compat API implementations for Android R.
 */
@Keep
@RequiresApi(Build.VERSION_CODES.R)
object RegistryImpl {
    const val TAG = "RegistryImpl"

    /**
     * Kotlin runs this once, on first access to RegistryImpl. Nothing is registered until some
     * code touches the object, so that access must come before any Registry2 lookup.
     */
    init {
        DebugLog.logDebug(TAG, "register R api.")
        Registry2.register(SystemPropertyCompat::class.java) { AndroidSystemPropertiesImpl() }
        Registry2.register(FeatureQuery::class.java) { FeatureConfigImpl() }
        Registry2.register(SystemPropertyCompatV2::class.java) { OplusSystemPropertiesImpl() }
        Registry2.register(SettingsCompat.SettingsSecureCompat::class.java) { SettingsSecureImpl() }
        // SystemSettingsImpl is registered under SettingsUserIntCompat, and SecureSettingsImpl
        // under SettingsUserCompat. Lookups by those interfaces return these classes.
        Registry2.register(SettingsCompat.SettingsUserIntCompat::class.java) { SystemSettingsImpl() }
        Registry2.register(SettingsCompat.SettingsUserCompat::class.java) { SecureSettingsImpl() }
        Registry2.register(SettingsCompat.Global::class.java) { GlobalSettingsImpl() }
        // bitmap
        Registry2.register(BitmapProvider::class.java) { args -> AshmemBitmapImpl(args) }
    }

}
