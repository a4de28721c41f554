/*
 * Link span drawn with a stroke, no underline and an optional cached colour; it serialises as an
 * "a" tag with priority 7. The url reaches the attributes, and so the start tag, only after
 * applyHrefAttribute is called. Subclasses can override attachTo, getValue and onClickUrl.
 */
package com.oplus.richtext.core.spans

import com.oplus.richtext.core.spans.PrioritySpan.PrioritySpanHelper
import com.oplus.richtext.core.spans.TaggedSpan.TaggedSpanHelper
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.utils.RichUiHelper

open class NoteURLSpan(url: String,
                              override val tag: String = "a",
                              override var attributes: HtmlAttributes = HtmlAttributes(),
                              private val jumpAble: Boolean = true,
                              val isSummary: Boolean = false) : URLSpan(url), PrioritySpan {

    companion object {
        const val SMALL_STROKE_WIDTH = 1.1f
        const val BIG_STROKE_WIDTH = 1.5f
    }

    override val priority = 7
    private var isChecked = false
    private var isCheckSpan = false

    fun applyHrefAttribute(){
        attributes.put("href",url)
    }
    override fun applyInlineStyleAttributes(editable: Editable, start: Int, end: Int) {
        PrioritySpanHelper.applyAttributes(this, editable, start, end)
    }

    /**
     * The exclusive-inclusive flag means text typed right after the range joins the link, while
     * text typed before it does not.
     */
    open fun attachTo(builder: Editable, start: Int, end: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "IStyleSpan", "attachTo $this")
        builder.setSpan(this, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    override val startTag: String
        get() = TaggedSpanHelper.buildStartTag(this)

    override val endTag: String
        get() = tag

    open fun getValue(): Any {
        return true
    }

    open fun onClickUrl(view: View, offsetX: Float, offsetY: Float) {
        super.onClick(view)
    }

    fun setCheckSpanState(isCheckSpan: Boolean, isChecked: Boolean) {
        this.isCheckSpan = isCheckSpan
        this.isChecked = isChecked
    }

    /**
     * When RichUiHelper.cachedInteger is non-null it sets the colour. Alpha is then 0x4c for
     * checked items and 0xff otherwise. When it is null, colour and alpha stay as the paint had
     * them.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.style = Paint.Style.FILL_AND_STROKE
        if (RichUiHelper.fontScale < 1) {
            ds.strokeWidth = SMALL_STROKE_WIDTH
        } else {
            ds.strokeWidth = BIG_STROKE_WIDTH
        }
        ds.isUnderlineText = false
        RichUiHelper.cachedInteger?.let {
            ds.color = it.toInt()
            ds.alpha = if (isChecked) 0x4c else 0xff
        }
    }

    /**
     * The copy keeps only the url, with default tag and attributes.
     */
    override fun clone(): CopyableSpan {
        return  NoteURLSpan(url)
    }
}
