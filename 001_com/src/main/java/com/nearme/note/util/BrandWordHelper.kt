package com.nearme.note.util

import com.oplus.note.os.OsConfigurations

/**
 * The device brand as the AI features ask for it.
 */
object BrandWordHelper {
    /** Whether the device is a realme one (Build.BRAND). */
    @JvmStatic
    fun isRealMe(): Boolean = OsConfigurations.isRealme()
}
