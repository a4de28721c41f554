/*
 * Shows the pixel-improvement toast with the application context, or with null when the fragment
 * has no context.
 */
package com.nearme.note.activity.richedit.webview

import com.ixlalor.note.R
import com.oplus.richtext.core.utils.RichUiHelper

/**
 * 显示像素优化完成提示
 */
internal suspend fun WVNoteViewEditFragment.showEnhanceSuccessToast() {
    RichUiHelper.showToast(context?.applicationContext, R.string.note_pixels_improved)
}
