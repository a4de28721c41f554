/*
 * Carries CSS settings for text direction, font weights, text thickness and theme colors. Every
 * field has a default, so callers set only the ones they need.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep

@Keep
data class BasicCssParams(
    var dir: String? = null,
    var titleFontWght: Int? = null,
    var contentFontWght: Int? = null,
    var boldContentFontWght: Int? = null,
    var textThickness: Float? = null,
    var themeColors: ThemeColors? = null,
    var isQuickNote: Boolean? = false
) {
    companion object {
        /**
         * These are the accepted values for dir, which stays null unless set.
         */
        const val DIR_LTR = "ltr"
        const val DIR_RTL = "rtl"

        @JvmStatic
        fun builder(): BasicCssParamsBuilder {
            return BasicCssParamsBuilder()
        }
    }
}
