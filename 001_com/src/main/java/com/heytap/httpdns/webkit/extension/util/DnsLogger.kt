/*
 * Logging contract with five levels, each taking a tag, a message and an optional throwable.
 */
package com.heytap.httpdns.webkit.extension.util

interface DnsLogger {
    fun v(tag: String, msg: String, e: Throwable?)
    fun d(tag: String, msg: String, e: Throwable?)
    fun i(tag: String, msg: String, e: Throwable?)
    fun w(tag: String, msg: String, e: Throwable?)
    fun e(tag: String, msg: String, e: Throwable?)
}
