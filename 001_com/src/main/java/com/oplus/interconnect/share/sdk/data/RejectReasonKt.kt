/*
 * Maps RejectReason to integer codes: UNKNOWN is 0, the others 1 to 3.
 */
package com.oplus.interconnect.share.sdk.data

fun RejectReason.toRejectCode(): Int = when(this) {
    RejectReason.NO_CONTENT -> 1
    RejectReason.CONDITION_LIMIT -> 2
    RejectReason.USER_REJECT -> 3
    RejectReason.UNKNOWN -> 0
}
