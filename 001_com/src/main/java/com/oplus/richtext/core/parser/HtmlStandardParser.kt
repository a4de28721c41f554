/*
 * Converts between HTML and spanned rich text. parse strips marker characters, then walks a Jsoup
 * document through a SaxVisitor into an HtmlContentHandler and returns the nodes that handler
 * collected. appendHtml writes a Spanned as HTML in nested passes: first ranges split where
 * AlignSpans change, then ParagraphSpan ranges wrapped in div, then ElementSpan ranges written
 * either as lists of LeadingSpan items or as plain paragraphs. All text passes through
 * appendRange, which escapes characters, opens and closes PrioritySpan styles for each segment,
 * and turns newline runs into br tags. appendImage and appendMedia write media attachments as
 * separate div blocks.
 */
package com.oplus.richtext.core.parser

import android.graphics.Color
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils

import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.html.HeadingTagHandler
import com.oplus.richtext.core.html.HtmlContentHandler
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.spans.AlignSpan
import com.oplus.richtext.core.spans.AttributesSpan
import com.oplus.richtext.core.spans.ElementSpan
import com.oplus.richtext.core.spans.LeadingSpan
import com.oplus.richtext.core.spans.ParagraphSpan
import com.oplus.richtext.core.spans.PrioritySpan
import com.oplus.richtext.core.spans.TaggedSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.transform.visitor.SaxVisitor

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.NodeTraversor
import java.util.Locale

object HtmlStandardParser {

    /**
     * The source is read as HTML. The defaults give a fresh HeadingTagHandler and a dataType of
     * 63, and both go to HtmlContentHandler unchanged.
     */
    internal fun parse(
        source: String,
        keepSpecialChar: Boolean = false,
        tagHandler: HeadingTagHandler = HeadingTagHandler(),
        dataType: Int = 63
    ): ArrayList<*> {
        var html = source
        // Unless keepSpecialChar is set, these five characters are deleted everywhere before
        // parsing, so neither Jsoup nor the handler sees them.
        if (!keepSpecialChar) {
            html = html
                .replace("\ufff2", "")
                .replace("\ufff3", "")
                .replace("\ufff1", "")
                .replace("\u200e", "")
                .replace("\ufeff", "")
        }

        val htmlContentHandler =
            HtmlContentHandler(dataType, tagHandler, html)
        // Jsoup parses the handler's source property rather than html itself, so the handler
        // decides what text is traversed.
        val mSource = htmlContentHandler.source
        val reader = SaxVisitor()
        reader.contentHandler = htmlContentHandler
        val doc: Document = Jsoup.parse(mSource)
        // Every node of doc is visited through the SaxVisitor, which passes events to the content
        // handler. finishNode is called after the full traversal and before getNodes reads the
        // result.
        NodeTraversor.traverse(reader, doc)
        htmlContentHandler.finishNode()
        return htmlContentHandler.getNodes()
    }

    /**
     * Writes the opening or closing span for a background colour, with start choosing which. Each
     * opening call needs a matching closing call, and appendRange makes these in reverse span
     * order.
     */
    private fun appendBackground(start: Boolean, out: StringBuilder, backgroundSpan: BackgroundSpan) {
        if (start) {
            // color is cast to Int, so a span holding a colour of another type throws here.
            // Example: 0x80FF0000 has alpha 128, which gives 128/255 ≈ 0.50 and so
            // rgba(255,0,0,0.50).
            val color = backgroundSpan.color as Int
            val alpha = Color.alpha(color) / 255.0f
            // Formatted in the root locale, so the alpha keeps a dot as CSS needs in every locale.
            val cssColor = String.format(
                Locale.ROOT,
                "rgba(%d,%d,%d,%.2f)",
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                alpha
            )
            out.append("<span style=\"")
                .append("background-color")
                .append(":")
                .append(cssColor)
                .append("\"")
                .append(">")
        } else {
            out.append("</")
                .append("span")
                .append(">")
        }
    }

    /**
     * Writes an em-based font-size span. If sizeChange is 1.5, the opening tag reads
     * font-size:1.5em. The closing tag does not depend on the span.
     */
    private fun appendTextSize(start: Boolean, out: StringBuilder, textSizeSpan: TextSizeSpan) {
        if (start) {
            out.append("<span style=\"")
                .append("font-size")
                .append(":")
                .append(textSizeSpan.sizeChange.toString())
                .append("em")
                .append("\"")
                .append(">")
        } else {
            out.append("</")
                .append("span")
                .append(">")
        }
    }

    /**
     * Writes text[start, end) as escaped HTML, one line at a time. Each line is cut into segments
     * wherever the set of PrioritySpans changes. For each segment, the spans covering it are
     * opened, its characters are written, and the spans are closed in reverse. A style crossing a
     * segment or line boundary is therefore reopened in each segment. Example: "ab\n\ncd" over
     * 0..6 gives the segment "ab", then two br tags, then "cd".
     */
    private fun appendRange(out: StringBuilder, text: Spanned, start: Int, end: Int) {
        var nl: Int
        var newSpanStart = start
        while (newSpanStart < end) {
            // After this, nl sits just past the run of newlines that ends the line, nlLen counts
            // them, and next marks where the line's text stops. When no newline is left, the line
            // runs to end and nlLen is 0.
            nl = TextUtils.indexOf(text, '\n', newSpanStart, end)
            if (nl < 0) {
                nl = end
            }
            var nlLen = 0
            while (nl < end && text[nl] == '\n') {
                nl++
                nlLen++
            }
            val next = nl - nlLen

            var spanStart = newSpanStart
            // The second condition lets a line made only of newlines enter once.
            // nextSpanTransition then returns spanStart and the break leaves, so only the line's
            // br tags are written.
            while (spanStart < next || newSpanStart == next) {
                val spanEnd = text.nextSpanTransition(spanStart, next, PrioritySpan::class.java)
                if (spanStart == spanEnd) {
                    break
                }
                val spans = text.getSpans(spanStart, spanEnd, PrioritySpan::class.java)
                for (span in spans) { //对嵌套带样式span的处理
                    // Spans of zero length are skipped here and again when closing, so every open
                    // has a matching close.
                    if (span == null || text.getSpanStart(span) == text.getSpanEnd(span)) {
                        continue
                    }
                    when (span) {
                        is BackgroundSpan -> {
                            appendBackground(true, out, span)
                        }

                        is TextSizeSpan -> {
                            appendTextSize(true, out, span)
                        }

                        else -> {
                            // Any other PrioritySpan supplies its own tag text through startTag
                            // and endTag.
                            out.append("<")
                                .append(span.startTag)
                                .append(">")
                        }
                    }
                }

                var prev = spanStart
                while (prev < spanEnd) {
                    val c = text[prev]
                    when (c) {
                        '\u200e', '\ufff1', '\ufff2', '\ufff3' -> prev++

                        '<' -> {
                            // HTML special characters are escaped so that text cannot be read as
                            // markup.
                            out.append("&lt;")
                            prev++
                        }

                        '>' -> {
                            out.append("&gt;")
                            prev++
                        }

                        '&' -> {
                            out.append("&amp;")
                            prev++
                        }

                        ' ' -> {
                            // 连续空格除最后一个外都写成&nbsp;
                            var count = 1
                            // The run is counted only up to the segment end. All spaces but the
                            // last become &nbsp;, so three spaces give "&nbsp;&nbsp; ", and prev
                            // then skips the whole run.
                            while (prev + count < spanEnd && text[prev + count] == ' ') {
                                count++
                            }
                            if (count > 1) {
                                out.append("&nbsp;".repeat(count - 1))
                                out.append(' ')
                                prev += count
                            } else {
                                out.append(c)
                                prev++
                            }
                        }

                        '\n' -> prev++
                        else -> {
                            out.append(c)
                            prev++
                        }
                    }
                }

                // Closing in the reverse of the opening order keeps the tags properly nested
                // within the segment.
                spans.reversed().forEach { span ->
                    if (span == null || text.getSpanStart(span) == text.getSpanEnd(span)) {
                        return@forEach
                    }
                    when (span) {
                        is BackgroundSpan -> {
                            appendBackground(false, out, span)
                        }
                        is TextSizeSpan -> {
                            appendTextSize(false, out, span)
                        }
                        else -> {
                            out.append("</")
                                .append(span.endTag)
                                .append(">")
                        }
                    }
                }
                if (newSpanStart == next) {
                    break
                }
                spanStart = spanEnd
            }
            // Each newline in the run becomes one br, so "\n\n" gives two.
            if (nlLen == 1) {
                out.append("<br>")
            } else {
                var i = 0
                while (i < nlLen) {
                    out.append("<br>")
                    i++
                }
            }
            // Resuming just past the newline run makes the next line start at its first text
            // character.
            newSpanStart = nl
        }
    }

    /**
     * Writes the plain stretch [start, end) through appendRange. Note that end comes before start
     * in the parameter list. isLastDivedAlignment adds a closing br when the stretch reaches the
     * end of the text, and every call in appendHtml passes false.
     */
    private fun appendParagraph(
        out: StringBuilder,
        text: Spanned,
        isLastDivedAlignment: Boolean,
        end: Int,
        start: Int,
        isPreElementStyle: Boolean
    ) {
        // When the previous piece was written as a list, a leading newline is skipped, so that
        // newline adds no br right after the list's closing tag.
        val realElementStart = if (!isPreElementStyle || text[start] != '\n'){
            start
        }else{
            start + 1
        }
        appendRange(out, text, realElementStart, end)
        // The second case covers text that ends in a single newline right after a list.
        // appendRange then gets an empty range, and this br keeps that final line break.
        if ((isLastDivedAlignment && end == text.length) || (isPreElementStyle
                    && start == text.length - 1 && text[start] == '\n')
        ) {
            out.append("<br>")
        }
    }


    /**
     * A null src writes nothing. Width and height are divided by sizeFactor and truncated, so 300
     * at a factor of 1.5 gives 200. src is HTML-encoded so that quotes cannot end the attribute.
     */
    fun appendImage(sizeFactor: Float, out: StringBuilder, src: String?, width: Int, height: Int) {
        if (src == null) {
            return
        }
        out.append("<div class=\"media-attachment\">").append("<img src=\"${TextUtils.htmlEncode(src)}\"")
            .append(" width=\"" + (width / sizeFactor).toInt() + "\"")
            .append(" height=\"" + (height / sizeFactor).toInt() + "\"").append("/>")
            .append("</div>")
    }

    /**
     * Wraps one media node in a media-attachment div. src comes from the node's data and, like
     * alt, is HTML-encoded before it goes into an attribute.
     */
    fun appendMedia(out: StringBuilder, mediaNode: MediaNode) {
        val src = TextUtils.htmlEncode(mediaNode.getData())
        out.append("<div class=\"media-attachment\">")
        val alt = TextUtils.htmlEncode(mediaNode.alt)
        // 0 图片, 1 音频, 2 视频, 3 文件
        if (mediaNode.type == 0) {
            out.append("<img src=\"$src\" alt =\"$alt\"")
        } else if (mediaNode.type == 1) {
            out.append("<audio src=\"$src\"")
        } else if (mediaNode.type == 2) {
            out.append("<video src=\"$src\"")
        } else if (mediaNode.type == 3) {
            out.append("<input type=\"file\" src=\"$src\" alt =\"$alt\"")
        }
        // Size attributes are written only when positive, so the default of 0 leaves the size
        // unset.
        if (mediaNode.width > 0) {
            out.append(" width=\"" + mediaNode.width + "\"")
        }
        if (mediaNode.height > 0) {
            out.append(" height=\"" + mediaNode.height + "\"")
        }
        out.append("/>")

        out.append("</div>")
    }


    /**
     * Writes text as HTML into out. Each pass of the outer loop handles [i, bound), where bound is
     * the next change in AlignSpans. An aligned range is wrapped in a tag built from its first
     * AlignSpan and given a text-align style.
     */
    fun appendHtml(
        out: StringBuilder,
        text: Spanned
    ) {
        val len = text.length
        var i = 0

        while (true) {
            val bound = text.nextSpanTransition(i, len, AlignSpan::class.java)
            var aligns: Array<out AlignSpan> = emptyArray()
            // If getSpans throws, aligns stays empty and the range is written without an alignment
            // wrapper.
            kotlin.runCatching {
                aligns = text.getSpans(i, bound, AlignSpan::class.java)
            }.onFailure {
                androidx.room.a_2.c("withinAlignment e:", it, NoteLoggers.untitledLogger, 3, "HtmlStandardParser")
            }
            val oneAlign = aligns.isNotEmpty()
            if (oneAlign) {
                val align = aligns[0]
                val alignment = align.alignment
                // ALIGN_OPPOSITE maps to end and ALIGN_CENTER to center. Anything else,
                // ALIGN_NORMAL included, maps to start.
                val elementStyleVale = if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                    "text-align:end;"
                } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
                    "text-align:center;"
                } else {
                    "text-align:start;"
                }
                val tag: String = TaggedSpan.TaggedSpanHelper.buildStartTag(align)
                out.append("<").append(tag).append(" style=\"").append(elementStyleVale)
                    .append("\">")
            }

            var next = i
            var withinNext: Int
            // This loop splits [i, bound) wherever ParagraphSpans change. A range that holds one
            // is wrapped in a div, and the loop ends once next reaches bound.
            while (true) {
                // 移动索引，在while中持续判断段落是否有ParagraphSpan带有段落信息
                withinNext = next
                next = text.nextSpanTransition(withinNext, bound, ParagraphSpan::class.java)
                var within: Array<out ParagraphSpan> = emptyArray()
                kotlin.runCatching {
                    within = text.getSpans(
                        withinNext, next, ParagraphSpan::class.java
                    )
                }.onFailure {
                    androidx.room.a_2.c("withinOplusParagraph e:", it, NoteLoggers.untitledLogger, 3, "HtmlStandardParser")
                }

                val isDiffContainer = within.isNotEmpty()
                if (isDiffContainer) {
                    out.append("<div>")
                }

                var lastWithYovoParagraphSpanDeep: Int
                var cursorTextIndex = withinNext
                var cursorPoint: Int
                var hasWriteAllContent: Boolean
                // 上一个元素是否已按列表写出
                var isPreElementStyle = false
                // This loop splits [withinNext, next) wherever ElementSpans change, and writes
                // each piece either as a list or as a plain paragraph.
                while (cursorTextIndex < next) {
                    hasWriteAllContent = false
                    cursorPoint = text.nextSpanTransition(
                        cursorTextIndex,
                        next,
                        ElementSpan::class.java
                    )
                    val elementSpans = text.getSpans(
                        cursorTextIndex,
                        cursorPoint,
                        ElementSpan::class.java
                    )
                    val hasElementSpan = elementSpans.isNotEmpty()
                    if (hasElementSpan) {//列表
                        val elementSpan: TaggedSpan = elementSpans[0]
                        val targetTag = "<${elementSpan.startTag}>"
                        out.append(targetTag)
                        // Walks the LeadingSpan changes inside the element range. Each sub-range
                        // that has a LeadingSpan becomes one item: it is opened with that span's
                        // start tag, and its text goes through appendRange.
                        var nestListCursorPoint: Int = cursorTextIndex
                        while (nestListCursorPoint < cursorPoint) {
                            lastWithYovoParagraphSpanDeep = nestListCursorPoint
                            nestListCursorPoint = text.nextSpanTransition(
                                nestListCursorPoint,
                                cursorPoint,
                                LeadingSpan::class.java
                            )
                            val nestListSpans =
                                text.getSpans(
                                    lastWithYovoParagraphSpanDeep,
                                    nestListCursorPoint,
                                    LeadingSpan::class.java
                                )
                            if (nestListSpans.isNotEmpty()) {
                                val leadingSpan: TaggedSpan = nestListSpans[0]
                                hasWriteAllContent = true
                                out.append("<").append(leadingSpan.startTag).append(">")
                                //如果有属性为嵌套列表加data标识
                                val spans1: Array<AttributesSpan> =
                                    text.getSpans(
                                        lastWithYovoParagraphSpanDeep,
                                        nestListCursorPoint,
                                        AttributesSpan::class.java
                                    )
                                for (attributesSpan in spans1) {
                                    if (attributesSpan.enabled) {
                                        // out.length - 1 is the position of the '>' just appended,
                                        // so the attribute lands inside the item's start tag, for
                                        // example turning a li start tag into one with
                                        // data-customsplit="nestlist". Only the first enabled
                                        // AttributesSpan counts.
                                        out.insert(
                                            out.length - 1,
                                            " data-customsplit=\"nestlist\""
                                        )
                                        break
                                    }
                                }

                                val isCheckList = leadingSpan is CheckBoxSpan
                                // Check-list items put their text inside a checkbox-text label
                                // within the item.
                                if (isCheckList) {
                                    out.append(
                                        "<label class"
                                    ).append("=\"").append("checkbox-text")
                                        .append("\">")
                                }
                                appendRange(
                                    out,
                                    text,
                                    lastWithYovoParagraphSpanDeep,
                                    nestListCursorPoint
                                )

                                if (isCheckList) {
                                    out.append("</label>")
                                }
                                out.append("</").append(leadingSpan.endTag).append(">")
                            }
                        }
                        // Items are the only thing appended after targetTag. If none was written,
                        // exactly that tag is cut again and the piece falls back to a plain
                        // paragraph. A written list sets isPreElementStyle, so the next paragraph
                        // skips its leading newline.
                        if (hasWriteAllContent) {
                            out.append("</").append(elementSpan.endTag).append(">")
                            isPreElementStyle = true
                        } else {
                            //找不到leadingSpan,则不匹配标签<li>之类的,要删除无用标签
                            out.delete(
                                out.length - targetTag.length, out.length
                            )
                            appendParagraph(
                                out,
                                text,
                                false,
                                cursorPoint,
                                cursorTextIndex,
                                isPreElementStyle
                            )
                            isPreElementStyle = false
                        }
                    } else {//纯段落
                        appendParagraph(
                            out,
                            text,
                            false,
                            cursorPoint,
                            cursorTextIndex,
                            isPreElementStyle
                        )
                        isPreElementStyle = false
                    }
                    cursorTextIndex = cursorPoint
                }


                if (isDiffContainer) {
                    out.append("</div>")
                }
                // Breaking out at bound returns control to the alignment loop, which closes the
                // alignment wrapper.
                if (next >= bound) {
                    break
                }
            }

            if (oneAlign) {
                out.append("</").append(aligns[0].tag).append(">")
            }
            // The loop ends only once bound reaches the text length. Otherwise the next alignment
            // range starts at bound.
            if (bound >= len) {
                return
            }
            i = bound
        }
    }

}
