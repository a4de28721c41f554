/*
 * Answers region and Chinese-script questions from system state, using a vendor system property
 * for the region and the first system locale for the script.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.res.Resources
import com.oplus.wrapper.os.SystemProperties

/**
 * 手机语言判断
 */
object LanguageUtils {
    /**
     * 判断当前手机区域为国内还是国际
     * @return true：国内，false：国际
     */
    fun isCN(): Boolean {
        // An unset property defaults to "cn", so such a device counts as domestic; the match
        // ignores case.
        val vendor = SystemProperties.get("ro.vendor.oplus.version", "cn")
        return if ("cn".equals(vendor, ignoreCase = true)) {
            true
        } else false
    }

    fun isSimplifiedChinese(): Boolean {
        val locale = Resources.getSystem().configuration.locales[0]
        return locale.language == "zh" && (locale.country == "CN" || locale.script == "Hans")
    }

    fun isTraditionalChinese(): Boolean {
        val locale = Resources.getSystem().configuration.locales[0]
        // A zh locale with another region and no script, such as zh-SG, counts as neither
        // simplified nor traditional.
        return locale.language == "zh" && (locale.country == "TW" || locale.country == "HK" || locale.script == "Hant")
    }
}
