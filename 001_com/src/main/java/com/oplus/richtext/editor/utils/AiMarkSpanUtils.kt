/*
 * Builds a SpannableString that highlights AI mark contents inside a paragraph's plain text, and
 * stores it on the paragraph or clears it to null. Only marks whose showTime equals the
 * paragraph's are used. A zero-width space is appended to every occurrence of their content, then
 * a literal pattern finds each content-plus-marker run and records it as a MarkRange. Each range
 * gets a link-style span over the content and an image span over the trailing marker.
 */
package com.oplus.richtext.editor.utils

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogMarks
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.html.HtmlAttributes
import com.oplus.richtext.core.spans.ImageBackgroundSpan
import com.oplus.richtext.core.spans.NoteURLSpan
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import java.util.regex.Pattern

object AiMarkSpanUtils {
    @JvmStatic
    fun applyMarks(context: Context?, thirdLogParagraph: ThirdLogParagraph, text: String, thirdLogMarks: ThirdLogMarks?) {
        var text = text
        // Empty text, a null mark holder or a null mark list each set paragraphSpannable to null,
        // so an earlier spannable is not kept.
        if (TextUtils.isEmpty(text)) {
            thirdLogParagraph.paragraphSpannable = null
            return
        }
        if (thirdLogMarks == null || thirdLogMarks.aiMarkList == null) {
            thirdLogParagraph.paragraphSpannable = null
            return
        }
        val thirdLogAIMarks = thirdLogMarks.aiMarkList
        val markRangeList = ArrayList<MarkRange>()
        val tempMarks = ArrayList<ThirdLogAIMark>()
        if (thirdLogAIMarks != null) {
            for (thirdLogAIMark in thirdLogAIMarks) {
                if (isSameShowTime(thirdLogAIMark, thirdLogParagraph)) {
                    tempMarks.add(thirdLogAIMark)
                }
            }
        }
        // A zero-width space is appended after every mark content so the marks can be located in the text
        val markChar = '\u200B'
        for (mark in tempMarks) {
            text = text.replace(mark.content.toString(), mark.content + markChar.toString())
        }
        // If no mark content occurred in the text, no marker was added and the paragraph gets no
        // spannable.
        if (!text.contains(markChar)) {
            thirdLogParagraph.paragraphSpannable = null
            return
        }

        val textSpawnable = SpannableString.valueOf(text)
        for (mark in tempMarks) {
            try {
                // LITERAL makes regex characters in the content match as plain text; if one mark
                // throws, it is logged and the remaining marks are still processed.
                val pattern = Pattern.compile(mark.content + markChar, Pattern.LITERAL)
                val matcher = pattern.matcher(textSpawnable)
                while (matcher.find()) {
                    val markRange = MarkRange()
                    val start = matcher.start()
                    val end = matcher.end()
                    markRange.content = mark.content
                    markRange.start = start
                    markRange.end = end
                    markRangeList.add(markRange)
                }
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.errorWithThrowable("MarkUtils", "summaryMarks error.", e)
            }
        }
        for (range in markRangeList) {
            val start = range.start
            val end = range.end
            // A null context or empty content only logs. The spannable, with its markers but
            // without spans for this range, is still stored below.
            if (context == null || TextUtils.isEmpty(range.content) || textSpawnable == null) {
                val contentEmpty = TextUtils.isEmpty(range.content)
                val textIsNull = textSpawnable == null
                NoteLoggers.notesLogger.error("MarkUtils", "context is " + context + " content is null " + contentEmpty + " text is null " + textIsNull)
            } else if (start < 0 || end < 0 || end < start || start > textSpawnable.length || end > textSpawnable.length) {
                NoteLoggers.notesLogger.error("MarkUtils", "applyMark input param error !")
            } else {
                val drawableCompat = VectorDrawableCompat.create(context.resources, R.drawable.speech_black_mark, null)
                RichUiHelper.cachedInteger?.let { drawableCompat?.setTint(it.toInt()) }
                val vectorDrawable = drawableCompat?.toBitmap()
                if (vectorDrawable != null) {
                    textSpawnable.setSpan(ImageBackgroundSpan(context, vectorDrawable), start + (range.content?.length ?: 0), end, 33)
                }
                textSpawnable.setSpan(NoteURLSpan("", "a", HtmlAttributes(), false), start, end - 1, 33)
            }
        }
        thirdLogParagraph.paragraphSpannable = textSpawnable
    }

    @JvmStatic
    fun isSameShowTime(mark: ThirdLogMark, thirdLogParagraph: ThirdLogParagraph): Boolean {
        return mark.showTime == thirdLogParagraph.showTime
    }

    /**
     * Span bounds in the marked text; start is inclusive, and end is exclusive and includes the
     * trailing zero-width space.
     */
    class MarkRange {
        @JvmField
        var content: String? = null
        @JvmField
        var end = 0
        @JvmField
        var start = 0
    }
}
