package parser

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Parses HTML text into a document.
 */
object HtmlParser {
    @JvmStatic
    fun parse(html: String): Document = Jsoup.parse(html)
}
