@file:JvmName("ColorUtilsKt")

package com.valberen.vfxsdk.doodleengine.util

import android.graphics.Color

/**
 * 【功能描述】：为颜色设置 alpha 值，返回新颜色
 * @param alpha ：透明度
 */
internal fun Int.updateColorAlpha(alpha: Float): Int {
    //获取原颜色 alpha 值，乘以 alpha 得到新颜色的 alpha 值
    return Color.argb(
        (Color.alpha(this) * alpha).toInt(), Color.red(this), Color.green(this), Color.blue(
            this
        )
    )
}
