/*
 * Holds the downloaders that startup initializers register by string key; registering a key again
 * replaces the earlier entry.
 */
package com.oplus.note.plugin

/**
 * 供internal下载器去注册使用
 */
object PluginRegistry {
    val downloaders = mutableMapOf<String,PluginDownloader>()
}
