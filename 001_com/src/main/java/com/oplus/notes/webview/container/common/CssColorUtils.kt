/*
 * Turns an ARGB color int into a CSS hex string, putting alpha last as CSS expects.
 */
package com.oplus.notes.webview.container.common

object CssColorUtils {

    /**
     * 将颜色值转换为16进制字符串
     */
    @JvmStatic
    fun toCssColor(color: Int): String {
        // 获取颜色的透明度 (alpha)、红色 (red)、绿色 (green)、蓝色 (blue) 分量
        val alpha = android.graphics.Color.alpha(color)
        val red = android.graphics.Color.red(color)
        val green = android.graphics.Color.green(color)
        val blue = android.graphics.Color.blue(color)

        // 构建十六进制字符串，格式为 "#RRGGBB" 或 "#RRGGBBAA"
        val sb = StringBuilder()
        sb.append(String.format("#%02X%02X%02X", red, green, blue))

        // 如果透明度不为 255，则添加透明度分量
        if (alpha != 255) {
            sb.append(String.format("%02X", alpha))
        }

        return sb.toString()
    }
}
