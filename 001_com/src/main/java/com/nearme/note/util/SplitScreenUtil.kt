/*
 * Uses reflection to reach the toolbar's private logo view and return it as an ImageView, or null
 * when the toolbar is null or the lookup fails.
 */
package com.nearme.note.util

import android.widget.ImageView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.note.logger.NoteLoggers

object SplitScreenUtil {
    const val TAG = "SplitScreenUtil"

    @JvmStatic
    fun getSplitScreenIcon(toolbar: COUIToolbar?): ImageView? {
        toolbar?.let {
            try {
                val field = COUIToolbar::class.java.getDeclaredField("mLogoView")
                field.isAccessible = true
                // A null or non-ImageView field value also ends in the catch, so the caller gets
                // null.
                return field[it] as ImageView
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "getSplitScreenIcon fail $e")
            }
        }
        return null
    }
}
