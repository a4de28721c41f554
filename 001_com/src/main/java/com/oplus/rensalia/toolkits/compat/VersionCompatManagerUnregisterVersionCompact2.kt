package com.oplus.rensalia.toolkits.compat

import log.LogUtil

/**
 * Logs only; unregistering when there is no observer is otherwise a no-op.
 */
internal object VersionCompatManagerUnregisterVersionCompact2 : () -> Unit {
    override fun invoke() {
        LogUtil.log("VersionCompactManager", "unregisterVersionCompact observer is null")
    }
}
