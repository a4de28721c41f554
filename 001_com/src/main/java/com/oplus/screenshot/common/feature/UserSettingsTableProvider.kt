/*
 * Narrows getTableImpl so that the table reader it returns also supports per-user reads.
 */
package com.oplus.screenshot.common.feature

import androidx.annotation.VisibleForTesting

@VisibleForTesting
interface UserSettingsTableProvider : UserSettingsReader, SettingsTableProvider {
    override fun getTableImpl(): UserSettingsReader
}
