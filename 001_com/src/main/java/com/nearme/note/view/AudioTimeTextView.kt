/*
 * Text view for an audio time label whose font size is chosen from the text length before the text
 * is set.
 */
package com.nearme.note.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.ixlalor.note.R

class AudioTimeTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Text longer than TEXT_LENGTH characters uses the sp_10 dimension, otherwise sp_12: "05:30"
     * (5 characters) gets sp_12 and "1:05:30" (7) gets sp_10. Null or empty text leaves the size
     * unchanged but is still set.
     */
    fun setTimeText(text: CharSequence?) {
        text?.let {
            if (it.isEmpty()) {
                return@let
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    if (it.length > TEXT_LENGTH) R.dimen.sp_10 else R.dimen.sp_12
                )
            )
        }
        setText(text)
    }

    companion object {
        private const val TEXT_LENGTH = 5
    }
}
