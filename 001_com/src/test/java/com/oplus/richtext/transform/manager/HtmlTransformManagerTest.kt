/*
 * A rawText holding a checklist, a table with a two-class cell and classed spans is converted with
 * convertToHtml, and pieces of the result are checked. Converting that HTML again must return it
 * unchanged, and convertFromHtml must give back the original rawText character for character.
 */
package com.oplus.richtext.transform.manager

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A note's stored rawText to the web editor's HTML and back, as saving and sync convert it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlTransformManagerTest {

    @Test
    fun checkListStyledTextAndTableCellRoundTrip() {
        val rawText = "<div><ul><li class=\"checked\">Milk</li><li class=\"unchecked\">Eggs &amp; ham</li></ul></div>" +
            "<table attachid=\"t1\"><tbody><tr><td class=\"td_bg_dark_red color_white\">A</td><td>B</td></tr></tbody></table>" +
            "<div><span class=\"text-weight-bold\">bold</span><span class=\"color_red text-size-1.5\">big</span></div>"
        val manager = HtmlTransformManager()

        val html = manager.convertToHtml(rawText)
        // The first argument of assertTrue is the failure message, so a failing check prints the
        // whole HTML.
        assertTrue(html, html.startsWith("<html><head><meta name=\"html_type\" content=\"HTML\">"))
        assertTrue(html, html.contains("<div id=\"checkbox-group\"><input type=\"checkbox\" checked=\"checked\">" +
            "<label class=\"checkbox-text\">Milk</label></input><input type=\"checkbox\"><label class=\"checkbox-text\">"))
        // Each of the cell's two classes becomes one style entry, in the order the classes appear.
        assertTrue(html, html.contains("<td style=\"background:var(--dark_red_table_cell_background);color: var(--whiteColor)\">A</td><td>B</td>"))
        // text-weight-bold becomes a b tag, while the colour and size classes merge into one
        // inline style.
        assertTrue(html, html.contains("<b>bold</b><span style=\"color:var(--redColor);font-size:1.5em\">big</span>"))
        // HTML already tagged as HTML is not wrapped a second time.
        assertEquals(html, manager.convertToHtml(html))

        assertEquals(rawText, manager.convertFromHtml(html))
    }
}
