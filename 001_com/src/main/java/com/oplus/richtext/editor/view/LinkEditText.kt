/*
 * An editable text view that treats a tap on a clickable span as a link tap, copies selections
 * without rich-text marker characters, and offers click and key hooks for subclasses. A touch goes
 * through onTouchEvent. The long-press flag is cleared on each down, and the hit test stores the
 * tapped span's text in mSuperLinkString. A link type is then resolved from that text and
 * entities. When the touch hit a link and a type was found, the event is consumed. Otherwise the
 * base class handles it, and on an up event the offset under the finger is passed to onTextClick.
 */
package com.oplus.richtext.editor.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.superlink.LinkType
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.editor.utils.LinkTypeResolver
import com.support.appcompat.R

/**
 * EditText for super link
 *
 * @property mAllowLink whether allow link text or not
 * @property mOnTextClickActionListener on text click listener
 */
open class LinkEditText(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val TAG = "LinkEditText"
    /**
     * When false, the hyperlink hit test is skipped, so every touch goes to the base class and
     * onTextClick.
     */
    var mAllowLink: Boolean = true
    /**
     * Set by the long-click listener and cleared on each ACTION_DOWN; while true, lifting a finger
     * over a link is not reported as a link tap.
     */
    private var mHasPerformedLongPress: Boolean = false
    private var mLinkClickListener: EditorMarker? = null
    /**
     * Read by LinkTypeResolver together with mSuperLinkString, and searched for schedule entities
     * when the resolved type is a schedule.
     */
    var entities: Entities? = null
    /**
     * Text of the last link span hit on ACTION_UP, or the schedule time that replaced it; it is
     * kept across touches.
     */
    private var mSuperLinkString: String? = null

    /**
     * False only while setText runs the base call, true at all other times.
     */
    var mNotifySelectionChange = true
    private var mOnTextClickActionListener: EditorTag? = null

    var pasteRefreshLink: Boolean = false

    init {
        setLongClickListener()
        setLinkTextColor(
            COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelTheme))
    }


    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        mNotifySelectionChange = false
        super.setText(text, type)
        mNotifySelectionChange = true
    }

    /**
     * Called on ACTION_CANCEL. When the start lies past the end, for example start 8 and end 3,
     * the selection is reapplied as setSelection(3, 8); an out-of-range index is logged and left
     * alone.
     */
    private fun adjustSelectionIndex() {
        val selectionStart = selectionStart
        val selectionEnd = selectionEnd
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "adjustSelectionIndex start = $selectionStart end = $selectionEnd"
        )
        if (selectionStart > selectionEnd) {
            try {
                setSelection(selectionEnd, selectionStart)
            } catch (e: IndexOutOfBoundsException) {
                NoteLoggers.untitledLogger.error(TAG, "adjustSelectionIndex IndexOutOfBoundsException !")
            }
        }
    }

    /**
     * Any exception from the base dispatch is logged and reported as not handled (false).
     */
    private fun callForDispatchEvent(event: KeyEvent): Boolean {
        return try {
            super.dispatchKeyEvent(event)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "callForDispatchEvent error: $e")
            false
        }
    }

    /**
     * Only the copy item is handled here; all other ids go straight to the base class.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        val text: Editable = getText()!!
        val sourceLength = text.length
        if (isFocused) {
            val start = selectionStart
            val end = selectionEnd
            val min = 0.coerceAtLeast(start.coerceAtMost(end))
            val max = 0.coerceAtLeast(start.coerceAtLeast(end))
        }
        if (id == android.R.id.copy) {
            val start = selectionStart
            val end = selectionEnd
            // Bounds are ordered and clamped at 0. A selection from 7 back to 2 gives min 2 and
            // max 7, and with no selection both indices are -1, so 0..0 copies an empty string.
            val min = 0.coerceAtLeast(start.coerceAtMost(end))
            val max = 0.coerceAtLeast(start.coerceAtLeast(end))
            // If the service is null, setPrimaryClip is skipped through the safe call, yet the
            // method still returns true.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager?
            val substring = StringBuilder()
            val substring2 = this.text!!.toString().subSequence(min, max)
            for (element in substring2) {
                // Marker characters are dropped one by one, so copying "a<marker>b" yields "ab".
                if (element !in RichTextMarkers.markerChars) {
                    substring.append(element)
                }
            }
            return try {
                val clip = ClipData.newPlainText(null, substring)
                clipboard?.setPrimaryClip(clip)
                // Closes the floating selection toolbar after a successful copy.
                stopTextContextActionMode()
                true
            } catch (e: Exception) {
                // If building or setting the clip throws, the base class performs its own copy
                // instead.
                super.onTextContextMenuItem(id)
            }
        } else {
            return super.onTextContextMenuItem(id)
        }
    }


    /**
     * The listener returns false, so the default long-press behaviour, such as starting a
     * selection, still runs; it only records the flag.
     */
    private fun setLongClickListener() {
        this.setOnLongClickListener {
            mHasPerformedLongPress = true
            return@setOnLongClickListener false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            mHasPerformedLongPress = false
        }
        var buffer = getText()
        if (MotionEvent.ACTION_CANCEL == event.actionMasked) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTouchEvent ActionMasked cancel")
            adjustSelectionIndex()
        }
        // A non-null Editable is always Spannable, so only a null buffer falls through to the
        // plain base call.
        if (buffer is Spannable) {
            val isTouchOnHyperLink =
                if (mAllowLink) isTouchOnHyperLink(this, buffer, event) else false
            // Resolved on every touch from whatever text is stored, but acted on below only when
            // this touch hit a link.
            val linkType = LinkTypeResolver.resolveLinkType(mSuperLinkString, entities)
            if (linkType === LinkType.SCHEDULE || linkType === LinkType.NO_TIME_SCHEDULE) {
                // Each entity with a type whose name occurs in the stored text replaces it with
                // its scheduleTime, so later entities are matched against the replaced text and
                // the last match wins.
                entities?.entities?.forEach { entity ->
                    if (entity.type != null && mSuperLinkString?.contains(entity.name) == true) {
                        mSuperLinkString = entity.scheduleTime
                    }
                }
            }
            // A tap on a link with a known type is consumed here and the base class only gets a
            // cancel, so the cursor does not move into the link and its press state is cleared.
            if (isTouchOnHyperLink && (linkType != null)) {
                // A copy is cancelled, so the caller's event stays unchanged; recycle returns the
                // copy to the pool.
                val cancelEvent = MotionEvent.obtain(event)
                cancelEvent.action = MotionEvent.ACTION_CANCEL
                callForTouchEvent(cancelEvent)
                cancelEvent.recycle()
                return true
            }
            val touchEventConsumed = callForTouchEvent(event)
            // A masked action of 1 is ACTION_UP, so the offset is reported after the base class
            // has placed the cursor.
            if ((event.action and 255) == 1) {  // marker点击
                onTextClick(getOffsetForPosition(event.x, event.y))
            }
            return touchEventConsumed
        }
        return callForTouchEvent(event)
    }

    private fun callForTouchEvent(event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "callForTouchEvent error: $e")
            false
        }
    }

    /**
     * An exception from the hit test, for example from a layout that has not been built yet, is
     * logged and counted as a miss.
     */
    private fun isTouchOnHyperLink(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return try {
            onTouchHyperLink(widget, buffer, event)
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, "isTouchOnHyperLink error: $e")
            false
        }
    }

    // 选择超链接，处理手势事件
    private fun onTouchHyperLink(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Only plain down and up actions are examined, and only an up can return true; a down on a
        // link still returns false.
        var action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            // Converts view coordinates into layout coordinates: touch x 120 with left padding 20
            // and scrollX 0 gives 100.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val touchedLine = layout.getLineForVertical(y)
            val touchOffset = layout.getOffsetForHorizontal(touchedLine, x.toFloat())
            // A touch to the right of the line's text or below its bottom is a miss, so blank
            // space beside a short line does not hit the nearest character's span.
            if (x > layout.getLineRight(touchedLine)) {
                return false
            }
            if (y > layout.getLineBottom(touchedLine)) {
                return false
            }
            // Only the first span found at the offset is used.
            val clickables = buffer.getSpans(touchOffset, touchOffset, ClickableSpan::class.java)
            if (clickables.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    val linkStart = buffer.getSpanStart(clickables[0])
                    val linkEnd = buffer.getSpanEnd(clickables[0])
                    val endIndex = linkEnd - 1
                    // linkEndX holds the x of the link's first character, and linkStartX below
                    // holds the x of its last character.
                    val linkEndX = layout.getPrimaryHorizontal(linkStart)  // 选区起始位置
                    val linkEndLine = layout.getLineForOffset(linkStart)
                    // For links of two or more characters, a touch on the first half of the first
                    // character or the second half of the last one, on that character's line, is
                    // not a link tap. For example, a link starting at x 100 with a first character
                    // 30 wide leaves x up to 115 to the cursor.
                    if (endIndex - linkStart >= 1) {     // 如果链接长度大于1，屏蔽掉首尾
                        val linkStartX = layout.getPrimaryHorizontal(endIndex) // 选区结束位置
                        val linkStartLine = layout.getLineForOffset(endIndex)
                        val linkFirstLetterWidth = widget.paint.measureText(
                            buffer, linkStart, linkStart + 1
                        ) // 获取链接文字的第一个字宽度
                        val linkLastLetterWidth = widget.paint.measureText(
                            buffer, endIndex, linkEnd
                        )  // 获取链接文字的最后一个字宽度
                        val tl = x <= linkEndX + linkFirstLetterWidth / 2 && touchedLine == linkEndLine  // 点中链接的头部
                        val tr = x >= linkStartX + linkLastLetterWidth / 2 && touchedLine == linkStartLine  // 点中链接的尾部
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onTouchHyperLink: p=[$x, $y], " +
                                "s=[$linkEndX, $linkEndLine, $linkStart], e=[$linkStartX, $linkStartLine, $endIndex], tl=$tl, tr=$tr")
                        if (tl || tr) return false
                    }

                    val strHyperLink = buffer.toString().substring(linkStart, linkEnd)
                    // Ignored after a long press, so releasing a long press on a link keeps the
                    // selection behaviour.
                    if (strHyperLink.isNotEmpty() && !mHasPerformedLongPress) {

                        mSuperLinkString = strHyperLink
                        return true
                    }
                }
            }
        }
        return false
    }

    // 处理点击Token回调
    open fun onTextClick(start: Int): Int {
        return start
    }

    // 处理删除键回调
    open fun onDeleteKeyPressed(isCut: Boolean = false): Int {
        return 0
    }

    // 处理回车键回调
    open fun onEnterKeyPressed(): Boolean {
        return false
    }

    /**
     * Closes the text action mode through private TextView members found by name, each trying a
     * second name when the first lookup fails. It then resets the cut/copy time field to 0 the
     * same way. Every failure is only logged.
     */
    fun stopTextContextActionMode() {
        try {
            val method = TextView::class.java.getDeclaredMethod("stopSelectionActionMode")
            method.isAccessible = true
            method.invoke(this)
        } catch (e: Exception) {
            NoteLoggers.notesLogger.log(Log.WARN, TAG, "stopTextActionMode e=$e")
            try {
                val method = TextView::class.java.getDeclaredMethod("stopTextActionMode")
                method.isAccessible = true
                method.invoke(this)
            } catch (e2: Exception) {
                NoteLoggers.notesLogger.log(Log.WARN, TAG, "stopTextActionMode e1=$e2")
            }
        }

        try {
            val field = TextView::class.java.getDeclaredField("LAST_CUT_OR_COPY_TIME")
            field.isAccessible = true
            // Only a static field can be set through field[this] here, so the value is shared by
            // all TextViews.
            field[this] = 0L
        } catch (e: Exception) {
            NoteLoggers.notesLogger.log(Log.WARN, TAG, "stopTextActionMode e=$e")
            try {
                val field = TextView::class.java.getDeclaredField("sLastCutCopyOrTextChangedTime")
                field.isAccessible = true
                field[this] = 0L
            } catch (e2: Exception) {
                NoteLoggers.notesLogger.log(Log.WARN, TAG, "stopTextActionMode e1=$e2")
            }
        }
    }

    companion object {
        /**
         * Optionally closes the action mode, then moves a collapsed cursor back to cursorStart
         * when it has moved elsewhere. With length 10, cursorStart 4 and cursor 7, the cursor goes
         * to 4; cursorStart 12 is ignored.
         */
        private fun LinkEditText.onTouchEventCursorRestore(cursorStart: Int, preventTouchShowIME: Boolean) {
            if (preventTouchShowIME) {
                stopTextContextActionMode()
            }
            val selectionStart = this.selectionStart
            if ((selectionStart == selectionEnd) && (selectionStart != cursorStart)) {
                if (cursorStart in 0..this.length()) {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "onTouchEvent,cursorStart=$cursorStart,selectionStart=$selectionStart",
                    )
                    this.setSelection(cursorStart)
                }
            }
        }
    }

}
