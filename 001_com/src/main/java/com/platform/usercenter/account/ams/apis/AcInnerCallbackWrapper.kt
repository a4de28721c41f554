/*
 * Pairs a trace id string with an AcCallback so both are passed together.
 */
package com.platform.usercenter.account.ams.apis

data class AcInnerCallbackWrapper(
    val traceId: String, val callback: AcCallback<Any>
)
