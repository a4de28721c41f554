/*
 * Registers this package's implementations with Registry2, one factory per compatibility
 * interface, so a lookup by interface class can build the matching object. Registration happens in
 * the object's init block, which runs once, the first time RegistryImpl is accessed, and none of
 * these bindings exist before then. Each factory builds a new instance on every invoke. Only the
 * BitmapProvider factory reads the arguments it is given.
 */
package com.oplus.compat.api.impl.android

import android.os.Build
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.oplus.compat.api.BitmapProvider
import com.oplus.compat.api.FeatureQuery
import com.oplus.compat.api.SystemPropertyCompat
import com.oplus.compat.api.SystemPropertyCompatV2
import com.oplus.compat.api.SettingsCompat.SettingsSecureCompat
import com.oplus.compat.api.SettingsCompat.SettingsUserCompat
import com.oplus.compat.api.SettingsCompat.SettingsUserIntCompat
import com.oplus.compat.core.ApiInvoker
import com.oplus.compat.core.Registry2
import com.oplus.screenshot.debug.DebugLog

@Keep
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
object RegistryImpl {
    const val TAG = "RegistryImpl"
    /**
     * Kotlin runs this block during the object's class initialization, so later references to
     * RegistryImpl do not register anything a second time.
     */
    init {
        DebugLog.logDebug(TAG, "register U api.")
        Registry2.register(
            SystemPropertyCompat::class.java,
            object : ApiInvoker<SystemPropertyCompat> {
                override fun invoke(vararg args: Any?): SystemPropertyCompat {
                    return AndroidSystemPropertiesImpl()
                }
            }
        )
        Registry2.register(
            FeatureQuery::class.java,
            object : ApiInvoker<FeatureQuery> {
                override fun invoke(vararg args: Any?): FeatureQuery {
                    return FeatureConfigImpl()
                }
            }
        )
        Registry2.register(
            SystemPropertyCompatV2::class.java,
            object : ApiInvoker<SystemPropertyCompatV2> {
                override fun invoke(vararg args: Any?): SystemPropertyCompatV2 {
                    return OplusSystemPropertiesImpl()
                }
            }
        )
        Registry2.register(
            SettingsSecureCompat::class.java,
            object : ApiInvoker<SettingsSecureCompat> {
                override fun invoke(vararg args: Any?): SettingsSecureCompat {
                    return SettingsSecureImpl()
                }
            }
        )
        // SettingsUserIntCompat is served by SystemSettingsImpl, so these lookups read
        // Settings.System.
        Registry2.register(
            SettingsUserIntCompat::class.java,
            object : ApiInvoker<SettingsUserIntCompat> {
                override fun invoke(vararg args: Any?): SettingsUserIntCompat {
                    return SystemSettingsImpl()
                }
            }
        )
        // SettingsUserCompat is served by SecureSettingsImpl, which reads Settings.Secure.
        Registry2.register(
            SettingsUserCompat::class.java,
            object : ApiInvoker<SettingsUserCompat> {
                override fun invoke(vararg args: Any?): SettingsUserCompat {
                    return SecureSettingsImpl()
                }
            }
        )
        // Uses the lambda form of register and binds the Global interface to GlobalSettingsImpl
        // from the android11 package.
        Registry2.register(com.oplus.compat.api.SettingsCompat.Global::class.java) {
            com.oplus.compat.api.impl.android11.GlobalSettingsImpl()
        }
        Registry2.register(
            BitmapProvider::class.java,
            object : ApiInvoker<BitmapProvider> {
                override fun invoke(vararg args: Any?): BitmapProvider {
                    // The varargs are forwarded unchanged, and the first one must be a Bitmap or
                    // SharedBitmapImpl's constructor throws.
                    return SharedBitmapImpl(args)
                }
            }
        )
    }
}
