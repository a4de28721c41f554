/*
 * Holds optional style settings such as direction, font weights, colours, unscaled text thickness
 * and theme colours; each field is mutable and nullable, so unset values stay null.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

@Keep
data class BasicCssParams(
    var dir: String? = null,
    //标题字体粗细
    var titleFontWght: Int? = null,
    //内容字体粗细
    var contentFontWght: Int? = null,
    //粗体字体粗细
    var boldContentFontWght: Int? = null,
    //链接颜色
    var linkColor: String? = null,

    //文字笔迹粗细（without scale factor）
    var textThickness: Float? = null,
    var themeColors: ThemeColors? = null,
    var isQuickNote: Boolean? = false,
    var textColorHighlight: String? = null,
    var colorPrimary: String? = null
) {
    class Builder {
        init {
            BasicCssParams()
        }
    }

    companion object {
        const val DIR_LTR = ""
        const val DIR_RTL = "rtl"

        @JvmStatic
        fun builder() = Builder()
    }
}
