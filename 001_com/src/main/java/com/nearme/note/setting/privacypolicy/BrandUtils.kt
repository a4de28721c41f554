package com.nearme.note.setting.privacypolicy

import android.os.Build
import android.os.SystemProperties
import java.util.Locale

/**
 * The device brand that the policy pages choose their texts by.
 */
object BrandUtils {
    /** The OS image's brand, else the build's, in lower case (for example "oppo"). */
    @JvmStatic
    fun getBrand(): String =
        SystemProperties.get("ro.oplus.image.system_ext.brand", Build.BRAND).lowercase(Locale.ROOT)
}
