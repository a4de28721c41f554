/*
 * Enumerates card layouts, each paired with the string that toCardType parses back.
 */
package com.oplus.interconnect.share.sdk.data

enum class CardType(val value: String) {
    DEFAULT("default"),
    STYLED("styled"),
    PERSONAL_PROFILE("personal_profile"),
    ARTICLE("article"),
    IMAGE("image")
}
