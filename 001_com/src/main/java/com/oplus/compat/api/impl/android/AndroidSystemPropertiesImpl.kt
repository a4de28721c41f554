/*
 * Reads system properties as strings or booleans by handing PropertyFallback a reader lambda over
 * the wrapper SystemProperties. A plain string read uses an empty string as its default.
 */
package com.oplus.compat.api.impl.android

import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.compat.api.SystemPropertyCompat
import com.oplus.compat.api.impl.PropertyFallback
import com.oplus.wrapper.os.SystemProperties

@RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class AndroidSystemPropertiesImpl : SystemPropertyCompat {
    override fun get(name: String): String {
        // The lambda takes the name and default from PropertyFallback as parameters and does not
        // capture them from this method.
        return PropertyFallback.getProperty(name, "") { prop: String, defaultVal: String ->
            SystemProperties.get(
                prop, defaultVal
            )
        }
    }

    override fun getBoolean(name: String, def: Boolean): Boolean {
        return PropertyFallback.getProperty(name, def) { prop: String, defaultVal: Boolean ->
            SystemProperties.getBoolean(
                prop, defaultVal
            )
        }
    }
}
