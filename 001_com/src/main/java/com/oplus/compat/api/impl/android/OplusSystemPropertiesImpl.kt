/*
 * Reads string and boolean system properties with two readers, one over OplusSystemProperties and
 * one over the wrapper SystemProperties. PropertyFallback.getPropertyWithFallback decides which
 * reader runs, and both receive the same name and default.
 */
package com.oplus.compat.api.impl.android

import android.os.Build
import android.os.OplusSystemProperties
import androidx.annotation.RequiresApi
import com.oplus.compat.api.SystemPropertyCompatV2
import com.oplus.compat.api.impl.PropertyFallback
import com.oplus.wrapper.os.SystemProperties

@RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class OplusSystemPropertiesImpl : SystemPropertyCompatV2 {
    override fun get(name: String): String {
        // The OplusSystemProperties reader is the first lambda argument and the wrapper reader is
        // the second. Both get the empty string as their default.
        return PropertyFallback.getPropertyWithFallback(name, ""
            , { prop: String, defaultVal: String ->
                OplusSystemProperties.get(
                    prop, defaultVal
                )
            }, { prop: String, defaultVal: String ->
                SystemProperties.get(
                    prop, defaultVal
                )
            })
    }

    override fun getBoolean(name: String, def: Boolean): Boolean {
        // Uses the same reader order as get, with the caller's def as the default.
        return PropertyFallback.getPropertyWithFallback(name, def
            , { prop: String, defaultVal: Boolean ->
                OplusSystemProperties.getBoolean(
                    prop, defaultVal
                )
            }, { prop: String, defaultVal: Boolean ->
                SystemProperties.getBoolean(
                    prop, defaultVal
                )
            })
    }
}
