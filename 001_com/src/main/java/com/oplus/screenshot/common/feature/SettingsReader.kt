package com.oplus.screenshot.common.feature

import android.content.ContentResolver
import android.net.Uri

/**
 * 基础配置读取方法
 *
 */
interface SettingsReader {

    /**
     * 获取Float类型配置值
     */
    fun getFloat(
        cr: ContentResolver,
        name: String,
        defaultValue: Float
    ): Float

    /**
     * 获取Int类型配置值
     */
    fun getInt(
        cr: ContentResolver,
        name: String,
        defaultValue: Int
    ): Int

    /**
     * 获取Long类型配置值
     */
    fun getLong(
        cr: ContentResolver,
        name: String,
        defaultValue: Long
    ): Long

    /**
     * 获取String类型配置值
     */
    fun getString(
        cr: ContentResolver,
        name: String,
        def: String
    ): String

    /**
     * 获取系统配置的Uri对象，没有则返回[Uri.EMPTY]
     *
     * @param name URI键
     */
    fun getUriFor(name: String): Uri
}
