/*
 * Gives callers one static-style entry point for logging: every method reads the shared lazily
 * built logger and forwards tag, optional prefix, message and throwable to it. The logger is
 * created on the first call of any method, not when the object loads. Error and warning calls
 * reach the logger's sink, while info, debug and lazy calls all go through the logger's lazy debug
 * path.
 */
package com.oplus.screenshot.debug

import com.heytap.cloudkit.libcommon.utils.h
import com.oplus.screenshot.debug.log.AbstractLogger
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

public object DebugLog {
    /** The logger's lazy, a field that Java reads by name (CoverPaintSupplier's default case). */
    @JvmField
    val logger: Lazy<AbstractLogger> = lazy { AbstractLogger.SimpleLogger(h()) }

    @JvmStatic
    @JvmOverloads
    public fun logError(tag: String, message: String, throwable: Throwable? = null) {
        // A null prefix makes the formatter return the message unchanged; the lambda only wraps an
        // already built string.
        logger.value.logError(tag, null, throwable) { message }
    }

    @JvmStatic
    @JvmOverloads
    public fun logWarning(tag: String, message: String, throwable: Throwable? = null) {
        logger.value.logWarning(tag, null, message, throwable)
    }

    public fun logError(tag: String, prefix: String?, message: String) {
        logger.value.logError(tag, prefix, null) { message }
    }

    public fun logError(tag: String, prefix: String?, builder: () -> String) {
        logger.value.logError(tag, prefix, null, builder)
    }

    public fun logInfo(tag: String, message: String) {
        // Info has no level of its own here: it shares the debug path, so info and debug messages
        // are handled alike.
        logger.value.logDebug(tag, message)
    }

    @JvmStatic
    public fun logDebug(tag: String, content: String) {
        logger.value.logDebug(tag, content)
    }

    public fun logDebug(tag: String, prefix: String?, builder: () -> String) {
        logger.value.logVerboseLazy(tag, prefix, builder)
    }

    /** Built lazily like logDebugLazy, at the level of logInfo. */
    public fun logLazy(tag: String, msgPrefix: String?, content: () -> String) {
        logger.value.logVerboseLazy(tag, msgPrefix, content)
    }

    /**
     * Check log level before do trivial thing (like stitching huge string)
     */
    public fun logDebugLazy(tag: String, msgPrefix: String? = null, content: () -> String) {
        logger.value.logVerboseLazy(tag, msgPrefix, content)
    }
}
