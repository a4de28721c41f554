/*
 * Reads properties in two steps: the Oplus SystemPropertyCompat lookup runs first,
 * SystemPropertiesFallback runs only if that throws, and the default is returned if both throw.
 */
package com.oplus.compat.api.impl.android11

import com.oplus.compat.api.SystemPropertyCompatV2
import com.oplus.compat.api.impl.PropertyFallback
import com.oplus.compat.os.SystemPropertiesFallback

class OplusSystemPropertiesImpl : SystemPropertyCompatV2 {

    /**
     * Any value returned by the Oplus lookup is kept, even one equal to the default. Only an
     * exception moves on to the Android lookup.
     */
    override fun get(name: String): String {
        return PropertyFallback.getPropertyWithFallback(
            name = name,
            defaultValue = "",
            oplusProperties = com.oplus.compat.os.SystemPropertyCompat::getProperty,
            systemProperties = SystemPropertiesFallback::getString
        )
    }

    override fun getBoolean(name: String, defValue: Boolean): Boolean {
        return PropertyFallback.getPropertyWithFallback(
            name = name,
            defaultValue = defValue,
            oplusProperties = com.oplus.compat.os.SystemPropertyCompat::getBooleanProperty,
            systemProperties = SystemPropertiesFallback::getBoolean
        )
    }

}
