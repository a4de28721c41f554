package com.oplus.richtext.transform.manager

import org.jsoup.Jsoup

/**
 * Turns the standard HTML that the share editor writes (HtmlStandardParser.appendHtml and appendMedia, a
 * body without a document around it) into the forms a split note needs: a document tagged as HTML, which
 * HtmlStandardParser and Jsoup read, and a note's stored rawText, through [htmlTransManager].
 */
class HtmlStandardConverter private constructor() {

    companion object {
        private val sharedInstance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HtmlStandardConverter() }

        @JvmStatic
        fun getInstance(): HtmlStandardConverter = sharedInstance
    }

    /** A body is wrapped in a document tagged as HTML; a document that carries its html_type already is kept as it is. */
    fun htmlToTxt(html: String): String {
        val tagged = Jsoup.parse(html).head().selectFirst("meta[name=html_type]") != null
        return if (tagged) html else htmlTransManager.wrapInHtml(html)
    }

    /** The rawText of a note from its HTML, whose media sources have been replaced by attachment ids. */
    fun cleanHtmlAndReplaceAttachmentId(html: String): String = htmlTransManager.convertFromHtml(htmlToTxt(html))
}
