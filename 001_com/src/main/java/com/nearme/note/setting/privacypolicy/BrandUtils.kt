package com.nearme.note.setting.privacypolicy

import android.os.Build
import sysprops.SystemPropertiesUtil
import java.util.Locale

/**
 * The device brand that the policy pages choose their texts by.
 */
object BrandUtils {
    /** The OS image's brand, else the build's, in lower case (for example "oppo"). */
    @JvmStatic
    fun getBrand(): String =
        SystemPropertiesUtil.get("ro.oplus.image.system_ext.brand", Build.BRAND).lowercase(Locale.ROOT)
}
