/*
 * Share events that on and off accept; only TAP_SHARE exists.
 */
package com.oplus.interconnect.share.sdk.data

enum class ShareEvent(val value: String) {
    TAP_SHARE("tap_share")
}
