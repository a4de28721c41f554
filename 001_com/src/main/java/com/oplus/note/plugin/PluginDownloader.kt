/*
 * The contract each plugin downloader follows: report a version, copy the plugin into a given
 * file, and take a callback and the Application for setup.
 */
package com.oplus.note.plugin

import android.app.Application
import android.content.Context
import com.nearme.note.util.TblSdkInvoker
import java.io.File

interface PluginDownloader {
    /**
     * 获取插件版本
     */
    fun getPluginVersion(): Int

    /**
     * 下载插件文件
     */
    fun download(context: Context, file: File, majorVersion: Int?): Boolean

    /**
     * 注册回调
     */
    fun registerCallback(callback: TblSdkInvoker)

    /**
     * 初始化
     */
    fun initialize(app: Application)
}
