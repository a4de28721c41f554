// Stand-in for the AI unit SDK's com.oplus.aiunit.toolkits.AiUnitToolkits: asks the AI unit service how a unit stands on
// the device; the units the device holds (AiProtocols.isUnitOnDevice) are ready and signed in, no other unit is there.
package com.oplus.aiunit.toolkits

import android.content.Context
import android.os.Bundle
import com.oplus.aiunit.core.protocol.AiProtocols

object AiUnitToolkits {
    /** A unit's status as the service reports it: 1 to 4 usable, 6 not supported, others not installed. */
    class UnitStatus(val statusCode: Int) {
        /** Whether the unit can be used (status 1 to 4). */
        val isSupported: Boolean
            get() = statusCode in 1..4
    }

    /** Status 1 (ready) for a unit the device holds; else 6 (not supported) on a device without the AI service, or 0. */
    @JvmStatic
    fun getUnitStatus(context: Context, unitName: String, extras: Bundle?): UnitStatus {
        if (AiProtocols.isUnitOnDevice(unitName)) return UnitStatus(1)
        return UnitStatus(if (AiProtocols.isDeviceSupported(context)) 0 else 6)
    }

    /** Asks the AI service to sign in for the unit; there is no service here, so nothing starts. */
    @JvmStatic
    fun startLogin(context: Context, unitName: String, extras: Bundle?) {
        android.util.Log.w("AiUnitToolkits", "no AI unit service to sign in for $unitName")
    }

    /** The unit's sign-in status, 1 when signed in: the device's own units are (1), no other unit is there (0). */
    @JvmStatic
    fun getLoginStatus(context: Context, unitName: String): Int = if (AiProtocols.isUnitOnDevice(unitName)) 1 else 0
}
