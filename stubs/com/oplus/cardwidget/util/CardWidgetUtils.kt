// Stand-in for the card widget SDK's widget-code helpers (outside SDK, not in the tree).
@file:JvmName("CardWidgetUtils")

package com.oplus.cardwidget.util

/*
 * A widget code names one card on its host as "cardType&cardId&hostId"; a missing or bad part
 * reads as -1.
 */
private fun part(widgetCode: String, index: Int): Int =
    widgetCode.split("&").getOrNull(index)?.trim()?.toIntOrNull() ?: -1

fun getCardType(widgetCode: String): Int = part(widgetCode, 0)

fun getCardId(widgetCode: String): Int = part(widgetCode, 1)

fun getHostId(widgetCode: String): Int = part(widgetCode, 2)
