/*
 * A plain Exception that carries only a message and is visible within this module.
 */
package com.oplus.note.utils

internal class PrintStackTraceException(msg: String) : Exception(msg)
