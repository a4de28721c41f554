/*
 * Describes one menu entry with an optional id, a mutable title, an optional icon resource and an
 * optional bitmap, plus two mutable display flags.
 */
package com.valberen.vfxsdk.doodleengine.select

import android.graphics.Bitmap

data class DeLassoMenuMenuItem(val id: Int?, var title: String?, val iconRes: Int?, val bitmap: Bitmap?) {
    /**
     * These flags are declared in the body rather than the constructor, so they are left out of
     * the generated equals, hashCode, copy and toString.
     */
    var isHide = false
    var isShowLine = false

    /**
     * Menu ids fall into two groups, 1 to 7 and 100 to 109, and no two constants share a value.
     */
    companion object {
        const val MENU_AI_PAINT = 4
        const val MENU_BOTTOM = 108
        const val MENU_BEAUTIFY = 104
        const val MENU_COLOR = 100
        const val MENU_COPY = 101
        const val MENU_CUT = 102
        const val MENU_CONVERT = 103
        const val MENU_CUT_OUT = 3
        const val MENU_ID_AI_PAINT_CHART = 5
        const val MENU_ID_AI_PAINT_SKETCH = 6
        const val MENU_ID_AI_PAINT_IMAGE = 7
        const val MENU_DELETE = 106
        const val MENU_SAVE = 105
        const val MENU_TEXT_RECOGNITION = 1
        const val MENU_TOP = 107
        const val MENU_UITRA_HD = 2
        const val MENU_SHARE = 109
    }
}
