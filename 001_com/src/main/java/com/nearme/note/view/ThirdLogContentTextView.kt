package com.nearme.note.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.ixlalor.note.R

/**
 * The text of a call or recording summary in its detail page; it can be made selectable to copy
 * from it. Search matches and the paragraph being played show on a background of the theme's
 * primary colour at 20% alpha.
 */
class ThirdLogContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val matchBackgroundColor: Int
        get() = ColorUtils.setAlphaComponent(COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimary), HIGHLIGHT_ALPHA)

    /** Shows [content] with every occurrence of each of [queries] highlighted, case ignored. */
    fun setText(content: CharSequence?, queries: List<String>) {
        val spannable = SpannableString(content ?: "")
        queries.filter { it.isNotEmpty() }.forEach { query ->
            var start = spannable.indexOf(query, ignoreCase = true)
            while (start >= 0) {
                spannable.setSpan(BackgroundColorSpan(matchBackgroundColor), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = spannable.indexOf(query, start + query.length, ignoreCase = true)
            }
        }
        text = spannable
    }

    /** Shows [content] highlighted as a whole: the paragraph being played. */
    fun setTextHighLight(content: CharSequence?) {
        text = SpannableString(content ?: "").apply {
            setSpan(BackgroundColorSpan(matchBackgroundColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Shows [content] without any highlight. */
    fun removeBackgroundColorSpan(content: CharSequence?) {
        text = SpannableString(content ?: "").apply {
            getSpans(0, length, BackgroundColorSpan::class.java).forEach { removeSpan(it) }
        }
    }

    private companion object {
        const val HIGHLIGHT_ALPHA = 0x33
    }
}
