package com.oplus.richtext.core.utils

import android.content.Context

/**
 * Keeps the density that rich text measures its spans with (RichUiHelper.densityDpi, read by
 * editor.utils.DensityHelper) in step with the context's current configuration.
 */
object RichTextDensityUtils {

    @JvmStatic
    fun updateDensity4HyperText(context: Context) {
        RichUiHelper.densityDpi = context.resources.configuration.densityDpi
    }
}
