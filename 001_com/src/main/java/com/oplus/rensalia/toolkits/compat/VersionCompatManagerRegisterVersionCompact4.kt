/*
 * Function object whose call only logs that the register observer is null.
 */
package com.oplus.rensalia.toolkits.compat

import android.util.Log

internal object VersionCompatManagerRegisterVersionCompact4 : () -> Unit {
    override fun invoke() {
        Log.d("VersionCompactManager", "registerVersionCompact observer is null")
    }
}
