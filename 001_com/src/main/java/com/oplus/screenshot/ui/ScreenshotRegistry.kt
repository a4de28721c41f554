package com.oplus.screenshot.ui

import java.util.LinkedHashMap

/**
 * Do not modify or abuse the field!
 */
object ScreenshotRegistry {
    @JvmField
    val cache = LinkedHashMap<Any, Any>()

    private val secondaryCache = LinkedHashMap<Any, Any>()
}
