package com.nearme.note.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.color.utilities.w
import com.nearme.note.util.MultiClickFilter
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.spans.NoteURLSpan
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.utils.Linkify
import com.oplus.richtext.editor.utils.Linkify.LinkInfo

class TodoTextView : AppCompatTextView {
    //增加SPAN处理

    // 下划线画笔
    private val underLinePaint: Paint
    /**
     * Filled only by the factory from setComplete, so it stays empty until that has run and text
     * has been set through it.
     */
    private var hyperLinkLists: ArrayList<LinkInfo> = ArrayList()
    /**
     * When true, the factory applies no links, and onDraw and onTouchEvent skip link handling.
     */
    private var mComplete: Boolean = false
    private var mIsSelectionMode: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context,
      attrs,
      defStyleAttr
    )

    init {
        val markLinePaint = Paint()
        markLinePaint.style = Paint.Style.FILL_AND_STROKE
        // 设置下划线颜色
        val lineColor = RichUiHelper.cachedInteger
        // A helper value that is null leaves the paint's default, for the color here and for the
        // width below.
        if (lineColor != null) {
            markLinePaint.color = lineColor.toInt()
        }
        // 设置下划线宽度
        val lineWidth = RichUiHelper.largeFontScaleThreshold
        if (lineWidth != null) {
            markLinePaint.strokeWidth = lineWidth.toFloat()
        }

        underLinePaint = markLinePaint
    }

    /**
     * Builds the buffer for each setText; enableLinks turns phone-link detection on, and
     * hyperLinks is the list shared with the owning view.
     */
    class TodoSpannableFactory(
      private val enableLinks: Boolean,
      internal val hyperLinks: ArrayList<LinkInfo>
    ) :
      Spannable.Factory() {

        companion object {
            const val DEFAULT_FLAGS: Int = 0
        }

        override fun newSpannable(source: CharSequence?): Spannable {
            val spannable = SpannableStringBuilder(source ?: "")
            val linkApplier = w(5)
            // Old NoteURLSpans are removed so links from earlier text don't carry into the new
            // buffer.
            val spans = spannable.getSpans(0, spannable.length, NoteURLSpan::class.java)
            for (i in spans.indices.reversed()) {
                spannable.removeSpan(spans[i])
            }

            if (enableLinks) {
                val linkSpans = ArrayList<LinkInfo>()
                Linkify.gatherTelLinks(linkSpans, spannable)
                Linkify.removeOverlaps(linkSpans)
                // The shared list is emptied first and then filled with the links found in the
                // current text, so text with no links leaves it empty.
                hyperLinks.clear()
                if (linkSpans.size != 0) {
                    if (linkSpans.isNotEmpty()) {
                        hyperLinks.clear()
                        hyperLinks.addAll(linkSpans)
                    }
                    for (link in linkSpans) {
                        Linkify.applyLink(
                          link, spannable, linkApplier
                        )
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoSpannableFactory", "hasLink false")
            return spannable
        }
    }

    /**
     * 处理超链接点击
     *
     * @param widget  TextView
     * @param buffer  Spannable
     * @param event   MotionEvent
     * @return if this event was handled
     */
    private fun onTouchOnHyperLink(
      widget: TextView,
      buffer: Spannable,
      event: MotionEvent
    ): Boolean {
        val action = event.action

        // Only down and up are handled here; other actions fall through to TextView.
        if (action != MotionEvent.ACTION_UP &&
          action != MotionEvent.ACTION_DOWN
        ) {
            return false
        }

        var x = event.x.toInt()
        var y = event.y.toInt()

        // Maps the touch into layout coordinates: a touch at x 120 with 16 px of left padding and
        // no scroll gives x 104.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)

        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // getOffsetForHorizontal still returns the nearest offset past the line's end or below its
        // bottom, so such touches are rejected here.
        if (x > layout.getLineRight(line)) {
            return false
        } else if (y > layout.getLineBottom(line)) {
            return false
        }

        val links = buffer.getSpans(off, off, NoteURLSpan::class.java)
        if (links.isNotEmpty()) {
            val link = links[0]

            val start = buffer.getSpanStart(link)
            val end = buffer.getSpanEnd(link)
            // A touch exactly at either edge of the span doesn't count as a hit.
            if (start == off || end == off) {
                return false
            }

            // The down is consumed too, but only the up opens the popup, and MultiClickFilter
            // decides which clicks count.
            if (action == MotionEvent.ACTION_UP &&
              MultiClickFilter.isEffectiveClick()) {
                link.onClickUrl(widget, event.x, event.y)
            }
            return true
        }
        return false
    }

    /**
     * draw underline
     * @param canvas Canvas
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (lineCount > maxLines) {
            val lastCharShown = layout.getLineEnd(maxLines - 1)
            val strText = text.toString()
            strText.codePointCount(0, strText.length)
            val result = Linkify.substringByCodePoints(
              0,
              lastCharShown - 1, strText
            )
            text = "$result\u2026"
        }

        // Underlines come from the shared list, not from the spans in the text.
        if (!hyperLinkLists.isEmpty() && !mComplete) {
            Linkify.drawUnderLines(
              canvas,
              underLinePaint,
              hyperLinkLists,
              editableText,
              layout,
              paddingStart,
              paddingTop,
              ""
            )
        }
    }

    /**
     * handle touch event
     * @param event MotionEvent
     * @return true if the event is handled
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val s = text
        return if (!mComplete && !mIsSelectionMode && s is Spannable && onTouchOnHyperLink(
            this,
            s,
            event
          )
        ) {
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun setText(text: CharSequence?, type: BufferType) {
        // The requested buffer type is ignored, so text always goes through the spannable factory.
        super.setText(text, BufferType.SPANNABLE)
    }

    fun setComplete(isComplete: Boolean) {
        this.mComplete = isComplete
        // Links are enabled only for an item that is not complete.
        setSpannableFactory(TodoSpannableFactory(!mComplete, hyperLinkLists))
        // The strike-through flag is cleared whatever the new state is.
        paint.flags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }

    fun setSelectionMode(isSelectionMode: Boolean) {
        mIsSelectionMode = isSelectionMode
    }
}
