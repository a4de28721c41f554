package com.oplus.note.os

import com.nearme.note.util.ConfigUtils

/**
 * Features that depend on what the system offers.
 */
object OsFeatureConfig {

    /** Cloud sync is unsupported when the system has no cloud service to sync with. */
    fun isCloudSyncUnsupported(): Boolean = !ConfigUtils.isSupportCloudSync()
}
