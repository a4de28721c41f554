/*
 * Output target of the logger: three methods, each taking a tag, the formatted text and an
 * optional throwable.
 */
package com.oplus.screenshot.debug.log

internal interface LogSink {
    fun e(tag: String, msg: String, tr: Throwable?)

    fun i(tag: String, msg: String, tr: Throwable?)

    fun w(tag: String, msg: String, tr: Throwable?)
}
