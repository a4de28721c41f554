/*
 * Reads the device brand and area from system properties once, through reflection on
 * android.os.SystemProperties, and keeps the results as mutable flags in a singleton. The init
 * block runs on first access to the object. If reflection or a property read throws, the error is
 * logged; flags assigned before the failure keep their new values and the rest keep their declared
 * defaults.
 */
package com.oplus.support.dmp.aiask.utils

import android.text.TextUtils
import com.oplus.dmp.sdk.common.log.Logger
import java.util.Locale

object BrandUtils2 {
    var isOppo = true

    var isOyix = false // 1+
    var isExpRegion = false // 是否为海外区域
    var isOnePlusStyle = false // 1+ 界面风格
    var isPrimaryColorEnabled = false // 来源名使用主标签色
    var useDefaultIcon = true // 设置项使用默认图标

    init {
        try {
            val `get` = Class.forName("android.os.SystemProperties")
                .getMethod("get", String::class.java, String::class.java)
            var name =
                `get`.invoke(null, "ro.oplus.image.system_ext.brand", "oppo") as String
            // Lowercasing lets a value such as "OnePlus" still match "oneplus".
            name = name.lowercase(Locale.getDefault())
            isOyix = TextUtils.equals(name, "oneplus")          // oyix 1+单独区分
            isOppo = TextUtils.equals(name, "oppo")
            isOnePlusStyle = isOyix
            isPrimaryColorEnabled = isOyix
            // Only a brand that is neither "oppo" nor "oneplus" turns this on, so both known
            // brands use their own icons.
            useDefaultIcon = !isOppo && !isOyix

            val expAiRegion =
                `get`.invoke(null, "ro.oplus.image.system_ext.area", "domestic") as String
            // A missing area property reads as "domestic" and gives false; any other value marks
            // the region as overseas.
            isExpRegion = !TextUtils.equals(expAiRegion, "domestic")

            Logger.d("BrandUtils", "init isOppo=$isOppo isOnePlus=$isOyix isExpRegin=$isExpRegion")
        } catch (e: Throwable) {
            Logger.e("BrandUtils", "BrandUtils init failed:$e")
        }
    }
}
