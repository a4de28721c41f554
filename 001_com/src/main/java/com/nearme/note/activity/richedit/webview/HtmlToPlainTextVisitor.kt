/*
 * Flattens a jsoup DOM into plain text as it is walked depth first. The head step handles text,
 * line breaks and opening divs, and the tail step adds line ends after list items and checkbox
 * labels and clears the div state. Two flags carry context between calls. isDivProcessing marks
 * text inside a div, where text equal to a known page-result url is expanded into its title and
 * url. isMediaProcessing marks a media-attachment div, inside which image sources are replaced by
 * their combinedCardData text. Output accumulates in one builder, which is read through plainText
 * after the traversal.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.repo.note.entity.PageResult
import com.oplus.richtext.core.utils.RichTextMarkers
import org.jsoup.nodes.Attributes
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor

/**
 * Visitor to traverse HTML DOM and convert it to plain text.
 */
class HtmlToPlainTextVisitor(
    private val pageResultsData: List<PageResult>?,
    private val combinedCardData: Map<String, String>
) : NodeVisitor {

    private val plainTextStr = StringBuilder()
    /**
     * Both flags are plain booleans rather than counters, and any closing div clears them.
     */
    private var isDivProcessing = false
    private var isMediaProcessing = false

    val plainText: String
        get() = plainTextStr.toString()

    override fun head(node: Node, depth: Int) {
        when {
            node is TextNode -> {
                handleHeadText(node.wholeText)
            }
            node is Element -> {
                handleHeadElement(node)
            }
        }
    }

    override fun tail(node: Node, depth: Int) {
        if (node is Element) {
            handleTailElement(node)
        }
    }

    private fun handleHeadElement(node: Element) {
        when (node.tagName()) {
            "img" -> {
                if (isMediaProcessing) {
                    val attributes = node.attributes()
                    handleHeadImg(attributes)
                }
            }
            "br" -> {
                plainTextStr.append("\n")
            }
            "div" -> {
                isDivProcessing = true
                val attributes = node.attributes()
                handleHeadDiv(attributes)
            }
        }
    }

    private fun handleHeadImg(attributes: Attributes) {
        val imgUrl = attributes.get("src")!!
        if (imgUrl.isNotEmpty()) {
            val value = combinedCardData[imgUrl]
            if (!value.isNullOrEmpty()) {
                plainTextStr.append(value)
            }
        }
    }

    private fun handleHeadDiv(attributes: Attributes) {
        val attributeValue = attributes.get("class")
        if (attributeValue == "media-attachment") {
            isMediaProcessing = true
        }
    }

    private fun handleHeadText(wholeText: String) {
        if (isDivProcessing) {
            // Text equal to a page result's url becomes title, newline, url, newline, and the
            // title gets a leading newline unless it already starts with one. Any other text has
            // its marker characters removed.
            getCardMessage(wholeText)?.let {
                if (!it.title.startsWith("\n")) {
                    plainTextStr.append("\n")
                }
                plainTextStr.append(it.title)

                if (!wholeText.startsWith("\n")) {
                    plainTextStr.append("\n")
                }
                plainTextStr.append(it.url).append("\n")
            } ?: run {
                plainTextStr.append(trimPlainText(wholeText))
            }
        } else {
            plainTextStr.append(trimPlainText(wholeText))
        }
    }

    private fun handleTailElement(node: Element) {
        when (node.tagName()) {
            "li" -> {
                // Ends each list item on its own line without doubling a newline that is already
                // written.
                if (!plainTextStr.endsWith('\n')) {
                    plainTextStr.append("\n")
                }
            }
            "label" -> {
                val labelClass = node.attributes().get("class")
                if (labelClass == "checkbox-text" && !plainTextStr.endsWith('\n')) {
                    plainTextStr.append("\n")
                }
            }
            "div" -> {
                isDivProcessing = false
                handleTailDiv()
            }
        }
    }

    private fun handleTailDiv() {
        isMediaProcessing = false
    }

    private fun getCardMessage(wholeText: String): PageResult? {
        // Linear search where the first page result whose url equals the whole text wins. A null
        // list matches nothing.
        val list = pageResultsData ?: emptyList()
        list.forEach {
            if (it.url == wholeText) return it
        }
        return null
    }

    /**
     * Drops every RichTextMarkers marker character, then the leading newlines and trailing
     * whitespace. For example, text without markers such as "\n\nab \n" becomes "ab".
     */
    private fun trimPlainText(wholeText: String): String {
        val trimStr = StringBuilder()
        wholeText.forEach {
            if (!RichTextMarkers.markerChars.contains(it))
                trimStr.append(it)
        }
        return trimStr.toString().trimStart('\n').trimEnd()
    }
}
