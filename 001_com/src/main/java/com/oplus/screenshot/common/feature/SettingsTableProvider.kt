/*
 * A SettingsReader that also exposes the table reader it is backed by.
 */
package com.oplus.screenshot.common.feature

import androidx.annotation.VisibleForTesting

/**
 * 配置表实现类引用信息
 *
 */
@VisibleForTesting
interface SettingsTableProvider : SettingsReader {
    fun getTableImpl(): SettingsReader
}
