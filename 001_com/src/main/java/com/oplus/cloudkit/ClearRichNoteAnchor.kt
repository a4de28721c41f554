/*
 * Resets the stored sync version for one module and sync zone.
 */
package com.oplus.cloudkit

import com.heytap.cloudkit.libsync.ext.CloudSyncManager

fun clearRichNoteAnchor(module: String, syncZone: String) {
    CloudSyncManager.getInstance().clearSysVersion(module, syncZone)
}
