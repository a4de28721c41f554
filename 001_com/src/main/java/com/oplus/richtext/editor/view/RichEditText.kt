/*
 * Rich text editor view built on LinkEditText that moves the cursor past special marker
 * characters, works out paragraph bounds, highlights search hits and draws link underlines.
 * Touches go first to a checkbox touch helper, and taps go through onTextClick, which moves the
 * cursor past a marker and shows the keyboard. Every selection change is pushed onto a history
 * stack and then adjusted the same way. Paragraph bounds are rebuilt from the current text each
 * time getParagraphsInSelection runs, while onEnterKeyPressed and onDeleteKeyPressed report
 * marker-only paragraphs and cut marker counts back to the base class. A long press that selects
 * text arms drag tracking, and the faded drag span and its source position live in companion state
 * shared by every editor.
 */
package com.oplus.richtext.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.SparseBooleanArray
import android.view.DragEvent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.data.Entities
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.core.spans.checkbox.CheckboxTouchHelper
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R.dimen
import com.oplus.richtext.editor.utils.Linkify
import com.oplus.richtext.editor.utils.Paragraph
import com.oplus.richtext.editor.utils.ParagraphLocator
import com.oplus.richtext.editor.utils.Selection
import com.support.appcompat.R
import java.util.Locale
import java.util.Stack

/**
 * Editor class.
 */
open class RichEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinkEditText(context, attrs, defStyleAttr) {

    /**
     * Passed to Linkify.drawUnderLines on every draw while links are allowed.
     */
    private val linkList: ArrayList<Linkify.LinkInfo> = ArrayList()
    /**
     * Identifies this editor during a drag: dispatchDragEvent stores it as the drag source and
     * only the editor with the same value removes the drag span when the drag ends.
     */
    var position = 0

    /**
     * Handed unchanged to Linkify.drawUnderLines in onDraw.
     */
    var currentSkinId = ""

    /** False while a list adapter replaces the text, so its text watcher skips that change. */
    var mEnableTextChangeListener = true
    /**
     * Notified when backspace is pressed with a collapsed cursor at offset 0; the key still goes
     * on to the default handling afterwards.
     */
    private var mOnDeleteActionListener: OnDeleteActionListener? = null
    private var mOnTextClickListener: OnTextClickListener? = null
    private var mOnSelectionChangedListener: OnSelectionChangedListener? = null
    private var mWindowInsetsController: WindowInsetsControllerCompat? = null

    /**
     * True only between a long click that selected a non-empty range and the next DRAG_STARTED or
     * DRAG_ENDED event.
     */
    private var mPerformLongClicking = false
    /**
     * Selection bounds captured just before the long click is handled; they become the range of
     * the drag span.
     */
    private var mLongPressSelectionStart = 0
    private var mLongPressSelectionEnd = 0

    /**
     * Used only for the link underlines in onDraw; colour and stroke width come from RichUiHelper
     * when those values are non-null, otherwise the Paint defaults stay.
     */
    private val highlightPaint =
        Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            RichUiHelper.cachedInteger?.let { color = it }
            RichUiHelper.largeFontScaleThreshold?.let { strokeWidth = it.toFloat() }
        }

    /**
     * Gets the first chance at each touch in dispatchTouchEvent; if it consumes the event, the
     * default TextView touch handling is skipped.
     */
    private val spanClickDetector = CheckboxTouchHelper<CheckBoxSpan>(this)
    /**
     * Reused instance: getParagraphLayout clears and refills its list, while onEnterKeyPressed
     * only writes currentParagraph and does not rebuild it.
     */
    private val mParagraphLayout = ParagraphLocator()

    /**
     * Set to true by onEnterKeyPressed whenever it lets the Enter key through; nothing in this
     * class resets it.
     */
    var enterKeyPressed = false
    /**
     * Number of paragraphs touched by the last getParagraphsInSelection call.
     */
    var selectParagraphsCount = 0

    /**
     * Grows by one entry on every selection change and is emptied in onTextClick when its top
     * entry reports isEmpty().
     */
    private val mSelectionHistory = Stack<Selection>()

    /**
     * The -1 placeholder is replaced in init by the theme colour used for search hits.
     */
    private var mSearchHighlightColor = -1
    private var mSearchText = ""

    /**
     * The same RichUiHelper.fontScaleInitialized flag that turns off long clicks here also makes
     * dispatchTouchEvent bypass the checkbox touch helper.
     */
    init {
        showSoftInputOnFocus = false
        isLongClickable = !RichUiHelper.fontScaleInitialized
        mSearchHighlightColor = COUIContextUtil.getAttrColor(context, R.attr.couiColorPrimaryTextOnPopup)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "editor[$editableText]")
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "isCursorVisible[$isCursorVisible]")
        isCursorVisible = true
        runCatching {
            TextView::class.java.getMethod("setImeConsumesInput", Boolean::class.javaPrimitiveType)
                .invoke(TextView::class.java, false)
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "setImeConsumesInput erro $it")
        }
        context.resources.getDimension(dimen.share_pic_bottom)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "isCursorVisible==[$isCursorVisible]")
    }

    /**
     * Splits the text at each match of ParagraphLocator.lineBreakPattern. With a pattern that
     * matches a single newline, "ab\ncd" gives [0,3) and [3,5). The text after the last match
     * always becomes a final paragraph, even when it is empty.
     */
    private fun getParagraphLayout(): ParagraphLocator {
        val text = text
        mParagraphLayout.apply {
            // Clearing first keeps repeated calls from piling up paragraphs from older text; null
            // text leaves zero paragraphs.
            paragraphs.clear()
            paragraphCount = 0
            if (text != null) {
                val sb = text.toString()
                paragraphCount = 1

                var lineBegin = 0
                val matcher = ParagraphLocator.lineBreakPattern.matcher(sb)
                while (matcher.find()) {
                    // A paragraph ends after its line break, so the break belongs to the paragraph
                    // it closes.
                    paragraphs.add(Paragraph(lineBegin, matcher.end(), paragraphCount == 1, false))
                    lineBegin = matcher.end()
                    paragraphCount++
                }

                // After the loop the count is one more than the number of matches while the list
                // holds one entry per match, so for non-null text this adds the trailing
                // paragraph.
                if (paragraphCount > paragraphs.size) {
                    paragraphs.add(Paragraph(lineBegin, sb.length, paragraphCount == 1, true))
                }
            }
        }
        return mParagraphLayout
    }

    /**
     * The default handling runs first, and its result is returned whatever the bookkeeping below
     * does.
     */
    override fun dispatchDragEvent(event: android.view.DragEvent): Boolean {
        val ret = super.dispatchDragEvent(event)
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                if (event.localState != null && mPerformLongClicking) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "drag start p=$position")
                    // Stored in the companion object, so all editors see which one started the
                    // drag.
                    dragSourcePosition = position
                    // Created once and reused: the current text colour with alpha 76 of 255, about
                    // 30% opacity, marks the dragged range.
                    dragSpan = dragSpan ?: ForegroundColorSpan(
                        Color.argb(
                            76,
                            Color.red(this.currentTextColor),
                            Color.green(this.currentTextColor),
                            Color.blue(this.currentTextColor),
                        ),
                    )
                    // Offsets recorded at the long press may no longer fit the text, so a failure
                    // is only logged.
                    try {
                        text?.setSpan(
                            dragSpan,
                            mLongPressSelectionStart,
                            mLongPressSelectionEnd,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    } catch (e: Throwable) {
                        NoteLoggers.untitledLogger.error(TAG, "setDragSpan error=${e.message}")
                    }
                }
                // Reset on every drag start, so one long press arms at most one drag.
                mPerformLongClicking = false
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                mPerformLongClicking = false
                // Drag events reach every editor; only the one whose position matches the recorded
                // source removes the shared span.
                if (event.localState != null && dragSpan != null && dragSourcePosition == position) {
                    text?.removeSpan(dragSpan)
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "drag end p=$position")
                }
            }
        }
        return ret
    }

    override fun performLongClick(): Boolean {
        mLongPressSelectionStart = selectionStart
        mLongPressSelectionEnd = selectionEnd
        val perform = super.performLongClick()
        // Drag tracking is armed only when the long click was handled and the captured range is
        // non-empty.
        mPerformLongClicking = perform && mLongPressSelectionStart < mLongPressSelectionEnd
        NoteLoggers.untitledLogger.log(
            Log.WARN,
            TAG,
            "performLongClick s=${mLongPressSelectionStart}e=$mLongPressSelectionEnd",
        )
        return perform
    }

    /**
     * With RichUiHelper.fontScaleInitialized set, checkbox touch handling is bypassed. A null
     * event is reported as not handled.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return if (RichUiHelper.fontScaleInitialized) {
            super.dispatchTouchEvent(event)
        } else if (event == null) {
            false
        } else {
            spanClickDetector.dispatchTouchEvent(event) || super.dispatchTouchEvent(event)
        }
    }

    override fun focusSearch(direction: Int): View? {
        // Returning itself while text is selected keeps focus, and with it the selection, in this
        // editor.
        return if (hasSelection()) this else super.focusSearch(direction)
    }

    /**
     * Widens the current selection to whole paragraphs and records how many paragraphs it spans.
     * An index below zero, or an empty layout, maps to 0; an index past the last paragraph maps to
     * one before that paragraph's end.
     */
    fun getParagraphsInSelection(): Selection {
        val selection = Selection(this)
        val paragraphLayout = getParagraphLayout()
        val startLine = paragraphLayout.findParagraphIndex(selection.start())
        // For a non-empty selection, end - 1 is used so that a range ending exactly at the next
        // paragraph's start does not count that paragraph.
        val endLine =
            paragraphLayout.findParagraphIndex(if (selection.isEmpty()) selection.end() else selection.end() - 1)
        selectParagraphsCount = endLine - startLine + 1

        val paragraphs = paragraphLayout.paragraphs
        val lastLine = paragraphLayout.paragraphCount - 1
        val selectionStart = when {
            startLine < 0 || lastLine < 0 -> 0
            startLine > lastLine -> paragraphs[lastLine].end().minus(1)
            else -> paragraphs[startLine].start()
        }

        val selectionEnd = when {
            endLine < 0 || lastLine < 0 -> 0
            endLine > lastLine -> paragraphs[lastLine].end().minus(1)
            else -> paragraphs[endLine].end()
        }
        return Selection(selectionStart, selectionEnd)
    }

    fun setDeleteKeyPressed(pressed: Boolean) {}

    /**
     * Gates both the listener callback and the marker adjustment in onSelectionChanged.
     */
    fun setNotifySelectionChangeEnabled(enabled: Boolean) {
        mNotifySelectionChange = enabled
    }

    fun setTextChangeListenerEnabled(enabled: Boolean) {
        mEnableTextChangeListener = enabled
    }

    fun setOnAllTextDeletedListener(listener: OnDeleteActionListener?) {
        mOnDeleteActionListener = listener
    }

    fun setOnTextClickListener(listener: OnTextClickListener?) {
        mOnTextClickListener = listener
    }

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        mOnSelectionChangedListener = listener
    }

    /** The editor shows no keyboard on focus by itself (showSoftInputOnFocus is off): a tap shows it through this. */
    fun setWindowInsetsController(controller: WindowInsetsControllerCompat?) {
        mWindowInsetsController = controller
    }

    fun setRichText(richText: CharSequence?) {
        setText(richText)
    }

    /** Whether taps open the recognised links, and the recognised entities that the links stand for. */
    fun updateAutoLinkFlag(allowLink: Boolean, linkEntities: Entities?) {
        mAllowLink = allowLink
        entities = linkEntities
    }

    /**
     * Only a key-down of backspace with the cursor collapsed at offset 0 triggers the listener;
     * other keys pass straight through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
            selectionStart == 0 && selectionEnd == 0
        ) {
            mOnDeleteActionListener?.onBackspaceOnStartPosition(this)
        }
        return super.dispatchKeyEvent(event)
    }

    fun setSearchText(searchText: String) {
        mSearchText = searchText
    }

    /**
     * Colours every case-insensitive occurrence of the stored search text in the given spannable,
     * merging hits that touch into one span. Either text being empty means nothing is coloured.
     */
    fun setSearchTextHighLightColor(richEditableText: Spannable?) {
        if (TextUtils.isEmpty(mSearchText) || TextUtils.isEmpty(richEditableText)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSearchTextHighLightColor return")
            return
        }
        val keyword = mSearchText.lowercase(Locale.ROOT)
        val keyLength = keyword.length
        val targetText = richEditableText?.toString()?.lowercase(Locale.ROOT)
        if (targetText == null || TextUtils.isEmpty(keyword)) {
            return
        }
        // searchFrom is where the next search starts, matchStart is the first hit of the current
        // run (-1 before any hit), and lastEnd carries a pending end between rounds.
        var searchFrom = 0
        var matchStart = -1
        var lastEnd = -1
        while (true) {
            val index = targetText.indexOf(keyword, searchFrom)
            if (matchStart == -1 && index >= 0) {
                matchStart = index
            }
            // Directly adjacent hits are merged into a single span.
            val matchEnd = if (matchStart < 0 || index == searchFrom) lastEnd else searchFrom
            // Trace for keyword "ab" in "ababxab": hits at 0 and 2 are adjacent and extend the
            // run. The hit at 5 is not adjacent, so [0,4) is coloured. The final miss (-1) closes
            // [5,7).
            if (matchStart >= 0 && matchEnd > matchStart) {
                try {
                    richEditableText?.setSpan(
                        ForegroundColorSpan(mSearchHighlightColor),
                        matchStart,
                        matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "setSearchTextHighLightColor error=${e.message}")
                }
                lastEnd = -1
                matchStart = index
            } else {
                lastEnd = matchEnd
            }
            // Checked after the span step, so the last open run is coloured before the loop ends.
            if (index == -1) {
                return
            }
            searchFrom = index + keyLength
        }
    }

    /**
     * Counts the marker characters being removed. It returns a non-zero value only for a cut whose
     * selection holds at least one of the four characters checked below. A collapsed selection, or
     * plain text, returns 0.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onDeleteKeyPressed(isCut: Boolean): Int {
        val selStart = selectionStart
        val selEnd = selectionEnd

        // A collapsed cursor gives an empty string, which leads straight to the final return 0.
        val texts = if (selEnd > selStart) {
            text?.subSequence(selStart, selEnd)?.toString()
        } else {
            ""
        }
        var deleteCheckBoxCount = 0
        if (!texts.isNullOrEmpty()) {
            if (texts.contains("\ufff2") ||
                texts.contains("\ufff3") ||
                texts.contains("\ufff1") ||
                texts.contains("\u200e")
            ) {
                if (isCut) {
                    // Whitespace is dropped, then each character in RichTextMarkers.markerChars
                    // adds its number of occurrences; three such characters in the selection give
                    // 3.
                    texts.toCharArray()
                        .filter { !it.isWhitespace() }
                        .groupBy { it }
                        .map { (char, chars) ->
                            if (RichTextMarkers.markerChars.contains(char)) {
                                deleteCheckBoxCount += chars.size
                            }
                        }
                }
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onDeleteKeyPressed remove paragraph span,isCut=$isCut, count=$deleteCheckBoxCount",
                )
                SparseBooleanArray().apply {
                    put(1, true)
                    put(2, true)
                    put(3, true)
                    put(4, true)
                }
            }
            return deleteCheckBoxCount
        }
        return 0
    }

    /**
     * Finds the line holding the selection, from the character after the previous newline up to
     * the next newline or the end of text. That line is stored as the current paragraph. Returns
     * true, and so keeps enterKeyPressed unchanged, only when the line is exactly one marker
     * character.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onEnterKeyPressed(): Boolean {
        val richEditableText = text

        val selection = Selection(this)
        val paragraphLayout = mParagraphLayout
        val currentParagraph = paragraphLayout.currentParagraph
        currentParagraph.start()

        var newStart: Int
        var newEnd: Int

        val str = richEditableText.toString()
        // Example: in "x\nM" with the cursor at 3, lastIndexOf('\n', 2) is 1, so the line starts
        // at 2.
        newStart = if (selection.start() == 0) {
            0
        } else {
            str.lastIndexOf('\n', selection.start() - 1) + 1
        }

        val str2 = richEditableText.toString()
        // When the selection already reaches the end of the text, or no newline follows, the line
        // runs to the end of the text; in the example above it ends at 3, giving length 1.
        newEnd = str2.length
        if (selection.end() < newEnd) {
            val newEnd2 = str2.indexOf('\n', selection.end())
            if (newEnd2 >= 0) {
                newEnd = newEnd2
            }
        }

        paragraphLayout.currentParagraph = Paragraph(newStart, newEnd, false, false)
        if (paragraphLayout.currentParagraph.length() == 1 && richEditableText != null) {
            if (RichTextMarkers.markerChars.contains(richEditableText[paragraphLayout.currentParagraph.start()])) {
                return true
            }
        }
        enterKeyPressed = true
        return false
    }

    /**
     * Handles a tap at start. In left-to-right layout, a tap on one of the four marker characters
     * moves the cursor one place forward when the line holds more than that one character. The
     * keyboard is then shown, the listener is called with the final cursor, and that cursor is
     * returned.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onTextClick(start: Int): Int {
        var cursor = start
        // A collapsed selection on top of the history empties the whole stack.
        if (!mSelectionHistory.isNullOrEmpty() && mSelectionHistory.peek().isEmpty()) {
            mSelectionHistory.clear()
        }
        val richEditableText = text

        val strCache: String = richEditableText.toString()
        val lineStart = if (cursor == 0) 0 else {
            strCache.lastIndexOf('\n', cursor - 1) + 1
        }

        // A tap at the end of the text has no character at that offset, so the failed lookup gives
        // null and the cursor is kept.
        val char = try {
            richEditableText?.get(cursor)
        } catch (e: Exception) {
            null
        }
        if (char != null) {
            val richText = char == '\u200e' ||
                char == '\ufff1' ||
                char == '\ufff2' ||
                char == '\ufff3'
            if (richText) {
                if (richEditableText != null && richEditableText.length > lineStart + 1) {
                    if (!RichUiHelper.isRtl) {
                        cursor += 1
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "---onTextClick---cursorStart= $cursor")
                        setSelection(cursor, cursor)
                    }
                }
            }
        }
        // Needed because showSoftInputOnFocus is turned off in init, so focusing alone does not
        // bring up the keyboard.
        mWindowInsetsController?.show(WindowInsetsCompat.Type.ime())
        mOnTextClickListener?.onTextClick(cursor)
        return cursor
    }

    /**
     * Every change is recorded before any check. The listener receives the range as reported,
     * before the marker adjustment below.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        mSelectionHistory?.push(Selection(selStart, selEnd))

        // setSelection inside this method runs with notifications off, so the nested call returns
        // here and neither notifies nor adjusts again.
        if (!mNotifySelectionChange) return
        mOnSelectionChangedListener?.onSelectionChanged(selStart, selEnd)

        // A reversed range is passed to the listener but never adjusted.
        if (selEnd < selStart) return

        val richEditableText = text

        val strCache: String = richEditableText.toString()
        //计算出 选中的文本 所在行首的index
        val lineStart = if (selStart == 0) 0 else {
            strCache.lastIndexOf('\n', selStart - 1) + 1
        }
        //获取当前光标指向的那个字符
        val char: Char? = if (richEditableText != null && selStart < richEditableText.length) {
            richEditableText[selStart]
        } else {
            null
        }
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "onSelectionChanged [$selStart, $selEnd], selStartChar=$char, lineStart=$lineStart",
        )

        if (char != null) {
            if (char == '\u200e'
                || char == '\ufff1'
                || char == '\ufff2'
                || char == '\ufff3'
            ) {
                // A line holding nothing but the marker is left alone; with more text after it,
                // the start moves one place forward. For example [5,8) becomes [6,8).
                if (richEditableText != null && richEditableText.length > lineStart + 1) {
                    // Move the selection start past the marker character.
                    var newSelStart = selStart + 1
                    if (newSelStart <= selEnd) {
                            mNotifySelectionChange=false
                            setSelection(newSelStart, selEnd)
                            mNotifySelectionChange=true
                    } else {
                        // A collapsed cursor on a marker moves one place forward, for example 5 to
                        // 6, but never past the end of the text.
                        if (selStart == selEnd) {
                            newSelStart = selEnd + 1
                            if (newSelStart <= richEditableText.length) {
                                mNotifySelectionChange=false
                                setSelection(newSelStart)
                                mNotifySelectionChange=true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Link underlines are drawn after the text so they appear on top. An exception from either
     * drawing step is logged rather than thrown out of onDraw.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
            if (mAllowLink) {
                Linkify.drawUnderLines(
                    canvas,
                    highlightPaint,
                    linkList,
                    editableText,
                    layout,
                    paddingStart,
                    paddingTop,
                    currentSkinId
                )
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.error(TAG, e.message)
        }
    }

    /**
     * dragSpan and dragSourcePosition are shared by every RichEditText, so only one drag span at a
     * time is tracked across all of them.
     */
    companion object {
        private const val TAG = "RichEditText"
        private var dragSpan: ForegroundColorSpan? = null
        private var dragSourcePosition: Int = 0
    }
}
