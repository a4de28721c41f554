/*
 * Enumerates shareable content kinds with MIME-style strings; toMimeType turns unmatched strings
 * into UNKNOWN.
 */
package com.oplus.interconnect.share.sdk.data

enum class MimeType(val value: String) {
    APP_LINK("link/*"),
    TEXT("text/plain"),
    FILE("file/*"),
    IMAGE("image/*"),
    VIDEO("video/*"),
    EXCHANGE_INFO("exchange_info/*"),
    PARAMETERS("parameters/*"),
    AUDIO("audio/*"),
    UNKNOWN(""),
}
