/*
 * Reasons passed to rejectShare; toRejectCode turns each into an integer.
 */
package com.oplus.interconnect.share.sdk.data

enum class RejectReason(val value: String) {
    UNKNOWN("unknown"),
    NO_CONTENT("no_content_share"),
    CONDITION_LIMIT("condition_limit"),
    USER_REJECT("user_reject")
}
