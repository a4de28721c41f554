/*
 * Reads Android system properties through PropertyFallback.getProperty, so an exception from
 * SystemPropertiesFallback is logged and the default is returned instead of thrown.
 */
package com.oplus.compat.api.impl.android11

import com.oplus.compat.api.SystemPropertyCompat
import com.oplus.compat.api.impl.PropertyFallback
import com.oplus.compat.os.SystemPropertiesFallback

class AndroidSystemPropertiesImpl : SystemPropertyCompat {

    /**
     * With no caller-supplied default, a failed lookup returns an empty string.
     */
    override fun get(name: String): String {
        return PropertyFallback.getProperty(
            name = name,
            defaultValue = "",
            properties = SystemPropertiesFallback::getString
        )
    }

    override fun getBoolean(name: String, defValue: Boolean): Boolean {
        return PropertyFallback.getProperty(
            name = name,
            defaultValue = defValue,
            properties = SystemPropertiesFallback::getBoolean
        )
    }

}
