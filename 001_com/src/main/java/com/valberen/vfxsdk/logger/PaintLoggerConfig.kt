/*
 * Holds one process-wide debug flag, on by default, exposed through isDebug.
 */
package com.valberen.vfxsdk.logger

/**
 * 日志配置
 */
object PaintLoggerConfig {
    private var debug: Boolean = true

    /**
     * 是否打印日志
     */
    var isDebug: Boolean
        get() = debug
        set(value) {
            debug = value
        }
}
