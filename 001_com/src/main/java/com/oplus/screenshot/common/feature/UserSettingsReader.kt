package com.oplus.screenshot.common.feature

import android.content.ContentResolver

/**
 * 支持用户模式的配置读取
 *
 */
interface UserSettingsReader : SettingsReader {

    /**
     * 获取用户Int类型配置值
     */
    fun getIntForUser(
        cr: ContentResolver,
        name: String,
        defaultValue: Int,
        userId: Int
    ): Int

    /**
     * 获取用户String类型配置值
     */
    fun getStringForUser(
        cr: ContentResolver,
        name: String,
        def: String,
        userId: Int
    ): String
}
