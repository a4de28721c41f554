/*
 * Function object whose call only logs that the unregister observer is null.
 */
package com.oplus.rensalia.toolkits.compat

import android.util.Log

internal object VersionCompatManagerUnregisterVersionCompact2 : () -> Unit {
    override fun invoke() {
        Log.d("VersionCompactManager", "unregisterVersionCompact observer is null")
    }
}
