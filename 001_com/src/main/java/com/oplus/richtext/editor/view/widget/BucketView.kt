package com.oplus.richtext.editor.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView

/**
 * One button of the table tool panel (bold, italic, underline, strikethrough, paint bucket).
 * The paint bucket shows the selected colour: its image takes the theme of the colour's style,
 * and the mode (1 shown, 3 picker open) is its image level.
 */
class BucketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun applyThemeWrapper(themeWrapper: ContextThemeWrapper, mode: Int) {
        drawable?.mutate()?.applyTheme(themeWrapper.theme)
        setImageLevel(mode)
        invalidate()
    }
}
