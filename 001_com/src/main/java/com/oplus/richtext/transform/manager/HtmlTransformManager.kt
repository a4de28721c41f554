/*
 * Converts note content between a raw-text markup form and a full HTML document, using a marker
 * meta tag in the head to tell which form a string is in. Both directions parse with Jsoup, check
 * the head with isHtml, and, when a conversion is due, walk the body with a visitor whose output
 * buffer becomes the result. convertToHtml then wraps that result in an html/head/body shell,
 * while convertFromHtml makes sure it has an outer div. One shared instance comes from the
 * synchronized lazy in the companion.
 */
package com.oplus.richtext.transform.manager

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.transform.model.HtmlType
import com.oplus.richtext.transform.visitor.HtmlTextTransformVisitor
import com.oplus.richtext.transform.visitor.RawTextTransformVisitor
import kotlin.LazyThreadSafetyMode
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.select.NodeTraversor

/**
 * Html与rawText转换管理类
 */
class HtmlTransformManager {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers all get the same
         * instance.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HtmlTransformManager() }

        private fun isHtml(document: Element): Boolean {
            NoteLoggers.intervalLogger.start()
            val htmlTypeMeta = document.select("meta[name=html_type]").first()
            // Only the content of the first meta named html_type counts; a missing meta gives
            // TYPE_NULL and any unrecognised value gives TYPE_UNKNOWN.
            val htmlType = when (htmlTypeMeta?.attr("content")) {
                null -> HtmlType.TYPE_NULL
                HtmlType.SIMILAR_HTML.name -> HtmlType.SIMILAR_HTML
                HtmlType.HTML.name -> HtmlType.HTML
                HtmlType.STANDARD_HTML.name -> HtmlType.STANDARD_HTML
                else -> HtmlType.TYPE_UNKNOWN
            }
            // Only HTML and STANDARD_HTML count as HTML; SIMILAR_HTML, TYPE_NULL and TYPE_UNKNOWN
            // all return false, so such input is converted by convertToHtml and returned unchanged
            // by convertFromHtml.
            val tran = htmlType == HtmlType.HTML || htmlType == HtmlType.STANDARD_HTML
            NoteLoggers.intervalLogger.end { "isHtml $tran" }
            return tran
        }

        private fun addDivTag(rawText: String): String {
            // The check ignores case and looks only at the two ends: "<DIV>a</DIV>" and
            // "<div>a</div><div>b</div>" are kept as they are, while "a" becomes "<div>a</div>".
            return if (!rawText.startsWith("<div>", true)
                || !rawText.endsWith("</div>", true)) {
                NoteLoggers.untitledLogger.log(Log.WARN, "HtmlTransformManager", "Add DIV tag for rawText.")
                StringBuilder().append("<div>")
                    .append(rawText)
                    .append("</div>")
                    .toString()
            } else {
                rawText
            }
        }
    }

    fun wrapInHtml(content: String): String {

        // The head always carries html_version 1 after whatever HtmlType.HTML.headStr() returns.
        return StringBuilder().append("<html><head>")
            .append(HtmlType.HTML.headStr())
            .append("<meta name=\"html_version\" content=\"")
            .append("1")
            .append("\">")
            .append("</head><body>")
            .append(content)
            .append("</body></html>").toString()
    }

    /**
     * 纯文本转HTML
     */
    fun convertToHtml(rawText: String): String {
        NoteLoggers.intervalLogger.start()
        val document = Jsoup.parse(rawText)
        if (isHtml(document.head())) {
            NoteLoggers.intervalLogger.end {
                "input is already html, no need to convert. ${rawText.length}"
            }
            // Input already marked as HTML is returned exactly as given, not as Jsoup's
            // reserialized form.
            return rawText
        }

        val rootElement = document.body()
        val visitor = RawTextTransformVisitor()
        NodeTraversor.traverse(visitor, rootElement)
        val result = visitor.output.toString()

        NoteLoggers.intervalLogger.end {
            "convert to html, ${rawText.length} -> ${result.length}"
        }
        //加html头之后直接返回
        return wrapInHtml(result)
    }

    /**
     * HTML转纯文本
     */
    fun convertFromHtml(htmlText: String): String {
        val document = Jsoup.parse(htmlText)
        if (!isHtml(document.head())) {
            return htmlText
        }
        val rootElement = document.body()
        val richVisitor = HtmlTextTransformVisitor()
        NodeTraversor.traverse(richVisitor, rootElement)
        val result = richVisitor.output.toString()

        return addDivTag(result)
    }
}
