/*
 * Note HTML is wrapped with HtmlTransformManager.wrapInHtml and parsed by HtmlStandardParser.parse
 * into a single TextNode, and the test checks the text and the spans placed on it, then writes it
 * back with appendHtml. The three tests cover a checklist plus bold text that must round-trip to
 * the same body, and a span carrying both a background and a text colour. The third covers an
 * ordered item that follows a nested list.
 */
package com.oplus.richtext.core.parser

import android.app.Application
import com.oplus.richtext.core.node.TextNode
import android.text.style.ForegroundColorSpan
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.background.BackgroundSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan
import com.oplus.richtext.transform.manager.HtmlTransformManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The note's HTML read into the editor's spans and written back, as the share editor does (ShareActivityViewModel). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlStandardParserTest {

    @Test
    fun spansReadFromHtmlWriteTheSameHtml() {
        val body = "<div id=\"checkbox-group\"><input type=\"checkbox\" checked=\"checked\"><label class=\"checkbox-text\">Milk</label></input>" +
            "<input type=\"checkbox\"><label class=\"checkbox-text\">Eggs</label></input></div><div><b>a&lt;b</b> c</div>"
        // single() fails unless parse returns exactly one node, and the cast fails unless that
        // node is a TextNode.
        val node = HtmlStandardParser.parse(HtmlTransformManager().wrapInHtml(body), true).single() as TextNode

        assertEquals("\ufff2Milk\n\ufff2Eggs\na<b c", node.toString())
        val checkBoxes = node.getSpans(0, node.length, CheckBoxSpan::class.java).sortedBy { node.getSpanStart(it) }
        assertEquals(listOf(true, false), checkBoxes.map { it.checked })
        // Each checkbox span covers its marker character and its label but not the newline: the
        // marker plus Milk is 0 to 5, the newline sits at 5, and the marker plus Eggs is 6 to 11.
        assertEquals(listOf(0 to 5, 6 to 11), checkBoxes.map { node.getSpanStart(it) to node.getSpanEnd(it) })
        val bold = node.getSpans(0, node.length, BoldStyleSpan::class.java).single()
        // Bold covers only a<b, from 12 to 15, after the second newline at 11, and the space and c
        // lie outside it.
        assertEquals(12 to 15, node.getSpanStart(bold) to node.getSpanEnd(bold))
        assertEquals(body, StringBuilder().also { HtmlStandardParser.appendHtml(it, node) }.toString())

        // Spaces typed in the editor survive HTML's whitespace collapsing: all but the last become &nbsp;.
        val typed = StringBuilder().also { HtmlStandardParser.appendHtml(it, TextNode("x   y")) }.toString()
        assertEquals("x&nbsp;&nbsp; y", typed)
    }

    @Test
    fun spanWithTwoStylesEndsBoth() {
        val body = "<div><span style=\"background-color:#ffff00;color:#ff0000\">a</span>b<span>c</span></div>"
        val node = HtmlStandardParser.parse(HtmlTransformManager().wrapInHtml(body), true).single() as TextNode

        val background = node.getSpans(0, node.length, BackgroundSpan::class.java).single()
        // Both spans end at 1, before b, so closing the span ends every style it opened.
        assertEquals(0 to 1, node.getSpanStart(background) to node.getSpanEnd(background))
        val color = node.getSpans(0, node.length, ForegroundColorSpan::class.java).single()
        assertEquals(0 to 1, node.getSpanStart(color) to node.getSpanEnd(color))
        // color is read from its own property, not from the end of background-color before it
        assertEquals(0xFFFF0000.toInt(), color.foregroundColor)
        // written back with a dot in the highlight's alpha under a comma-decimal locale too
        val locale = Locale.getDefault()
        // The default locale is process-wide, so the finally block restores it even if appendHtml
        // throws.
        Locale.setDefault(Locale.GERMANY)
        val html = try { StringBuilder().also { HtmlStandardParser.appendHtml(it, node) }.toString() } finally { Locale.setDefault(locale) }
        // The expected span carries the background as an rgba value, and b and c follow it as
        // plain text.
        assertEquals("<div><span style=\"background-color:rgba(255,240,73,0.50)\">a</span>bc</div>", html)
    }

    @Test
    fun orderedItemAfterNestedListKeepsItsNumber() {
        val body = "<ol><li>a<ol><li>x</li></ol></li><li>b</li></ol>"
        val node = HtmlStandardParser.parse(HtmlTransformManager().wrapInHtml(body), true).single() as TextNode

        val numbers = node.getSpans(0, node.length, NumberListSpan::class.java).sortedBy { node.getSpanStart(it) }
        // Sorted by start, b's span comes last, and it must be numbered 2 even though the nested
        // list's item x lies between a and b.
        assertEquals(2, numbers.last().number)
    }
}
