/*
 * Turns a Spanned into HTML, nesting alignment blocks around paragraphs, then list-style
 * element/leading blocks, then runs wrapped in character-style tags. appendAlignedText walks
 * AlignSpan, ParagraphSpan, ElementSpan and LeadingSpan transitions in nested loops that share one
 * cursor. It hands plain stretches to appendSegment and list content straight to appendRange.
 * appendRange turns newline runs into <br> tags, escapes markup characters and drops the marker
 * characters that RichTextHtmlVisitor inserts while parsing. appendMediaAttachment stands apart
 * and writes one scaled image block.
 */
package com.oplus.richtext.core.parser

import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributesSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.ElementSpan
import com.oplus.richtext.core.spans.LeadingSpan
import com.oplus.richtext.core.spans.OplusHeadingSpan
import com.oplus.richtext.core.spans.ParagraphSpan
import com.oplus.richtext.core.spans.PrioritySpan
import com.oplus.richtext.core.spans.TaggedSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan

internal object HtmlSpanWriter {

    /**
     * Log tag used when an AlignSpan lookup fails.
     */
    private val TAG = HtmlSpanWriter::class.java.simpleName

    /**
     * last marks the text as the final block, so its closing segment can get a trailing <br>. i is
     * the single cursor for every nested loop: inner loops advance it to their own transition and
     * outer loops resume from there. The function returns only once a paragraph loop reaches both
     * j and len.
     */
    fun appendAlignedText(out: StringBuilder, text: Spanned, last: Boolean) {
        // 获取对齐信息
        var i = 0
        val len = text.length
        do {
            var needAlignClose = false
            val j = text.nextSpanTransition(i, len, AlignSpan::class.java)
            // 每一个区间, 其中可能存在多个段落段落格式
            val paragraphs = try {
                // A failing lookup is logged and treated as an unaligned region, so the text is
                // still written, just without an align wrapper.
                text.getSpans(i, j, AlignSpan::class.java)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "withinAlignment e:$e")
                arrayOf<AlignSpan>()
            }
            if (paragraphs.isNotEmpty()) {
                needAlignClose = true
                // Only the first AlignSpan of the region picks the class, and its tag closes the
                // block once the last paragraph of the region is written.
                val align = paragraphs[0]
                val key = when (paragraphs[0].alignment) {
                    Layout.Alignment.ALIGN_CENTER -> "align-center"
                    Layout.Alignment.ALIGN_OPPOSITE -> "align-end"
                    else -> "align-start"
                }
                val startTag = TaggedSpan.TaggedSpanHelper.buildStartTag(align)
                out.append("<$startTag class=\"${key}\">")
            }
            //  对齐方式确定, 循环获取paragraph
            val isBlockLast = (j == text.length) && last
            do {
                val k = text.nextSpanTransition(i, j, ParagraphSpan::class.java)
                val isLastText = (k == text.length) && isBlockLast
                // Set after an element that had leading content, so the next plain segment drops
                // the '\n' that ends that list item.
                var withinLeadingSpan = false
                while (i < k) {
                    var m = text.nextSpanTransition(i, k, ElementSpan::class.java)
                    val elements = text.getSpans(i, m, ElementSpan::class.java)
                    //  ElementSpan的区间中, 获取 LeadingSpan
                    if (elements.isNotEmpty()) {
                        // Within an element range only the LeadingSpan sub-ranges are written,
                        // each inside the element's own start and end tags.
                        val prefix = elements[0]
                        val elementStart = "<${prefix.startTag}>"
                        out.append(elementStart)
                        // 可能存在多段文本
                        var hasLeading = false
                        var leadingStart = i
                        do {
                            val n = text.nextSpanTransition(leadingStart, m, LeadingSpan::class.java)
                            val leadings = text.getSpans(leadingStart, n, LeadingSpan::class.java)
                            if (leadings.isNotEmpty()) {
                                val leading = leadings[0]
                                out.append("<${leading.startTag}>")
                                val attrs = text.getSpans(leadingStart, n, AttributesSpan::class.java)
                                var attributeSpan: AttributesSpan? = null
                                for (attr in attrs) {
                                    if (attr.enabled) {
                                        attributeSpan = attr
                                        break
                                    }
                                }
                                if (attributeSpan != null) {
                                    // out.length - 1 is the '>' of the leading start tag just
                                    // appended, so "<tag>" becomes "<tag
                                    // data-customsplit=\"nestlist\">".
                                    out.insert(out.length - 1, " data-customsplit=\"nestlist\"")
                                }
                                val prefixWithCheck = leading is CheckBoxSpan
                                if (prefixWithCheck) {
                                    out.append("<label class=\"checkbox-text\">")
                                }
                                // leading 的内容也需要加到文本中, 在内容之前先添加进去
                                appendRange(out, text, leadingStart, n)
                                if (prefixWithCheck) {
                                    out.append("</label>")
                                }
                                out.append("</${leading.endTag}>")
                                hasLeading = true
                            }
                            leadingStart = n
                        } while (leadingStart < m)
                        if (hasLeading) {
                            out.append("</${prefix.endTag}>")
                            withinLeadingSpan = true
                        } else {
                            // 整段都没有leading span
                            // 删除已经插入进去的elementStart
                            out.delete(out.length - elementStart.length, out.length)
                            appendSegment(out, text, isLastText, m, i, withinLeadingSpan)
                            withinLeadingSpan = false
                        }
                    } else {
                        appendSegment(out, text, isLastText, m, i, withinLeadingSpan)
                        withinLeadingSpan = false
                    }
                    i = m
                }

                if (k < j) {
                    i = k
                } else {
                    if (needAlignClose) {
                        out.append("</${paragraphs[0].tag}>")
                    }
                    if (j < len) {
                        i = j
                        break
                    } else {
                        return
                    }
                }
            } while (i < j)
        } while (true)
    }

    // Writes a segment of text, adding <br> at the end of the last block or after a trailing line break
    fun appendSegment(out: StringBuilder, text: Spanned, isLastText: Boolean, end: Int, start: Int, leadingMatted: Boolean) {
        val actualStart = if (leadingMatted) {
            // 满足这个条件， 说明不只是 block prefix部分
            if (text[start] == '\n') start + 1 else start
        } else {
            start
        }
        appendRange(out, text, actualStart, end)
        val reachedBlockEnd = isLastText && end == text.length
        val isBreakLine = leadingMatted && start == text.length - 1 && text[start] == '\n'
        if (reachedBlockEnd || isBreakLine) {
            out.append("<br>")
        }
    }

    /**
     * Handles [start, end) one line at a time: the text before each '\n' gets its style tags, then
     * each newline in the run becomes one <br>. For example, "ab\n\ncd" gives "ab<br><br>cd".
     */
    private fun appendRange(out: StringBuilder, text: Spanned, start: Int, end: Int) {

        var i = start
        while (i < end) {
            // 通过换行 \n 分割, 一个写段落
            var nl = TextUtils.indexOf(text, '\n', i, end)
            if (nl == -1) nl = end
            // \n前面的都是普通文本
            var nlCount = 0
            var j = nl
            while (j < end && text[j] == '\n') {
                nlCount++
                j++
            }
            val endWithoutMarker = j - nlCount
            var k = i
            // The second condition lets an empty line (i == nl) in once. nextSpanTransition then
            // returns k and the loop breaks, so empty lines write no style tags.
            while (k < endWithoutMarker || i == endWithoutMarker) {
                // 获取每一个区间的 span, text 范围为 k, nextTransition
                val nextTransition = text.nextSpanTransition(k, endWithoutMarker, PrioritySpan::class.java)
                if (k == nextTransition) break
                // Tags open in getSpans order here and close in reverse order below, which keeps
                // them nested.
                val s = text.getSpans(k, nextTransition, PrioritySpan::class.java)
                // built in styles
                for (span in s) {
                    appendStyleTag(span, out, true)
                }
                var startMark = k
                while (startMark < nextTransition) {
                    val c = text[startMark]

                    // The list and alignment marker characters added during HTML parsing are
                    // skipped and never reach the output.
                    when (c) {
                        '\u200E', '\uFFF1', '\uFFF2', '\uFFF3' -> {
                        }
                        else -> {
                            when (c) {
                                '<' -> out.append("&lt;")
                                '>' -> out.append("&gt;")
                                '&' -> out.append("&amp;")
                                // 重复的空格需要进行转换
                                ' ' -> {
                                    // A run of n spaces becomes n-1 &nbsp; and a final plain
                                    // space, so HTML whitespace collapsing keeps the width; e.g.
                                    // three spaces give "&nbsp;&nbsp; ".
                                    while (startMark + 1 < nextTransition && text[startMark + 1] == ' ') {
                                        // A run is counted only up to nextTransition, so spaces
                                        // split by a style boundary are encoded as two runs.
                                        out.append("&nbsp;")
                                        startMark++
                                    }
                                    out.append(' ')
                                }
                                '\n' -> {
                                }
                                else -> {
                                    out.append(c)
                                }
                            }
                        }
                    }
                    startMark++
                }


                // 反向获取后缀
                for (span in s.reversed()) {
                    appendStyleTag(span, out, false)
                }
                if (i == endWithoutMarker) {
                    break
                }
                k = nextTransition
            }
            // Both branches write one <br> per newline. nlCount is 0 only when the line ran to end
            // without a newline.
            if (nlCount == 1) {
                // 将连续\n转成<br></br>
                out.append("<br>")
            } else {
                // 将连续的\n转成<br></br>，且连续的<br></br>之间没有其他标签
                for (index in 0 until nlCount) {
                    out.append("<br>")
                }
            }
            // 重新赋值起始位置
            i = nl + nlCount
        }
    }

    // Writes the opening or closing tag of a character style span
    private fun appendStyleTag(span: PrioritySpan, builder: StringBuilder, start: Boolean) {
        // Only BoldStyleSpan and OplusHeadingSpan produce markup. Text under any other
        // PrioritySpan is written unwrapped.
        if (span is BoldStyleSpan) {
            if (start) {
                builder.append("<span class=\"text-weight-bold\">")
            } else {
                builder.append("</span>")
            }
        } else if (span is OplusHeadingSpan) {
            // Headings are wrapped in a div carrying the heading tag as its class.
            if (start) {
                builder.append("<div class=\"${span.tag}\">")
            } else {
                builder.append("</div>")
            }
        }
    }


    /**
     * 转换成Html标签写入媒体附件
     */
    fun appendMediaAttachment(scale: Float, out: StringBuilder, src: String?, width: Int, height: Int, backgroundType: String?) {
        // A null src writes nothing. Otherwise width and height are divided by scale and
        // truncated, e.g. width 90 at scale 2.0 becomes width="45". backgroundType is written only
        // when it is non-null.
        if (src == null) return
        out.append("<div class=\"media-attachment\">")
        // <img src="..." width="45" height="40" backgroundType="..."/>
        out.append("<img src=\"$src\"")
        out.append(" width=\"${(width / scale).toInt()}\"")
        out.append(" height=\"${(height / scale).toInt()}\"")
        if (backgroundType != null) {
            out.append(" backgroundType=\"$backgroundType\"")
        }
        out.append("/>")
        out.append("</div>")

    }
}
