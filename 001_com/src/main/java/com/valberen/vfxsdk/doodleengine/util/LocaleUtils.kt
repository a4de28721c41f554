/*
 * Derives the layout direction from the default locale, so callers get RTL for right-to-left
 * languages and the matching text-direction heuristic for laying out text.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.view.View
import java.util.Locale

fun isRtl(): Boolean {
    val locale = Locale.getDefault()
    return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
}

fun textDirectionHeuristic(): TextDirectionHeuristic {
    return if (isRtl()) {
        TextDirectionHeuristics.RTL
    } else {
        TextDirectionHeuristics.LTR
    }
}
