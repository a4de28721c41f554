/*
 * Parses a string into CardType; any unmatched string falls back to DEFAULT.
 */
package com.oplus.interconnect.share.sdk.data

fun String.toCardType(): CardType = when(this) {
    "default" -> CardType.DEFAULT
    "styled" -> CardType.STYLED
    "personal_profile" -> CardType.PERSONAL_PROFILE
    "article" -> CardType.ARTICLE
    "image" -> CardType.IMAGE
    else -> CardType.DEFAULT
}
