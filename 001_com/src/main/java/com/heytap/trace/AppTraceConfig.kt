/*
 * Mutable trace settings with defaults on every field, so @JvmOverloads gives Java callers shorter
 * constructors.
 */
package com.heytap.trace

data class AppTraceConfig @JvmOverloads constructor(
    var enableTrace: Boolean = true,
    val traceConfigId: Long = 0,
    var traceConfigCode: String = "AppTrace"
)
