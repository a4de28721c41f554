/*
 * Enumerates the three title alignments, each with a lowercase string value.
 */
package com.oplus.interconnect.share.sdk.data

enum class Alignment(val value: String) {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center")
}
