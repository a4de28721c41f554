package com.oplus.rensalia.toolkits.compat

import log.LogUtil

/**
 * Logs only; registering when there is no observer is otherwise a no-op.
 */
internal object VersionCompatManagerRegisterVersionCompact4 : () -> Unit {
    override fun invoke() {
        LogUtil.log("VersionCompactManager", "registerVersionCompact observer is null")
    }
}
