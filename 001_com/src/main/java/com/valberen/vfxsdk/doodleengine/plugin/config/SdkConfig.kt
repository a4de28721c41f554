/*
 * Exposes one compile-time string constant, which Kotlin inlines wherever it is used.
 */
package com.valberen.vfxsdk.doodleengine.plugin.config

object SdkConfig {
    /** 插件SDK最低兼容版本 */
    const val MIN_PLUGIN_VERSION = "7.1.0"
}
