/*
 * Converts a dimension resource to whole pixels at the density from RichUiHelper.densityDpi, not
 * the context's own display density.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import android.util.Log
import androidx.annotation.DimenRes
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.utils.RichUiHelper

object DensityHelper {
    @JvmStatic
    fun getScaledDimension(
        context: Context,
        @DimenRes resId: Int,
    ): Int {
        // Dividing by the display density gives dp. For example, 48 px at density 3.0 is 16 dp,
        // and at densityDpi 480 (factor 3.0) that becomes 48 again, truncated to Int.
        val dimension: Float =
            context.resources.getDimension(resId) / context.resources.displayMetrics.density
        val density: Float = RichUiHelper.densityDpi / 160.0f
        NoteLoggers.untitledLogger.log(Log.DEBUG, "DensityHelper", "$density")

        return (dimension * density).toInt()
    }
}
