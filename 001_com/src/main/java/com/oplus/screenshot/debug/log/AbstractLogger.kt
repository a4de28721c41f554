/*
 * Maps logging levels onto a sink: errors and warnings are formatted with an optional prefix and
 * written to it, while debug and verbose calls funnel into logVerboseLazy, which writes nothing.
 * SimpleLogger is the concrete type, buildable only inside this module.
 */
package com.oplus.screenshot.debug.log

import kotlin.jvm.JvmOverloads

public abstract class AbstractLogger internal constructor(sink: LogSink) {
    private val sink: LogSink = sink

    public fun logDebug(tag: String, content: String) {
        logVerboseLazy(tag) { content }
    }

    public fun logVerbose(tag: String, content: String) {
        logDebug(tag, content)
    }

    public fun logVerboseLazy(
        tag: String,
        msgPrefix: String? = null,
        content: () -> String,
    ) {
        // Lazy debug output is not emitted, so the content is never built.
    }

    public fun logError(tag: String, prefix: String?, throwable: Throwable?, block: () -> String) {
        // The block runs before formatting, so an exception it throws escapes before anything
        // reaches the sink.
        sink.e(tag, LogFormatter.formatMessage(prefix, block()), throwable)
    }

    @JvmOverloads
    public fun logWarning(tag: String, prefix: String?, content: String, throwable: Throwable? = null) {
        sink.w(tag, LogFormatter.formatMessage(prefix, content), throwable)
    }

    public class SimpleLogger internal constructor(sink: LogSink) : AbstractLogger(sink)
}
