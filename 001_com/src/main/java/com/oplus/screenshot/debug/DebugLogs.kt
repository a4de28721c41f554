package com.oplus.screenshot.debug

/** The DebugLog calls in the short form that the editor's files import. */
fun logDebug(tag: String, content: String) = DebugLog.logDebug(tag, content)

// The content may be any function whose value is the message, written out as text.
fun logDebugLazy(tag: String, msgPrefix: String?, content: () -> Any?) = DebugLog.logDebugLazy(tag, msgPrefix) { content().toString() }

fun logLazy(tag: String, msgPrefix: String?, content: () -> Any?) = DebugLog.logLazy(tag, msgPrefix) { content().toString() }

fun logWarning(tag: String, message: String, throwable: Throwable?) = DebugLog.logWarning(tag, message, throwable)

/** Logs the receiver as a debug message under [tag]: `"message" dTag "Tag"`. */
infix fun String.dTag(tag: String) = DebugLog.logDebug(tag, this)
