/*
 * Shows the note_pixels_improved toast with the application context, only when shouldShowToast is
 * true.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.richtext.core.utils.RichUiHelper

internal suspend fun WVNoteViewEditFragment.updateImageWithBitmapAsync(shouldShowToast: Boolean) {
    if (shouldShowToast) {
        RichUiHelper.showToast(
            context?.applicationContext,
            R.string.note_pixels_improved
        )
    }
}
