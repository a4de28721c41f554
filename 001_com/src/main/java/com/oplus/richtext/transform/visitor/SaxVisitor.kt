/*
 * Replays a Jsoup traversal as SAX events to contentHandler. Each non-text node starts an element
 * on entry and ends it on exit, and each text node becomes one characters call carrying its whole
 * text. While contentHandler is null no events are sent, so it must be set before traversal
 * starts.
 */
package com.oplus.richtext.transform.visitor

import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor
import org.xml.sax.ContentHandler
import org.xml.sax.helpers.AttributesImpl

/**
 * html转为sax类型解析的visitor
 */
class SaxVisitor : NodeVisitor {
    //sax内容处理器
    var contentHandler: ContentHandler? = null
    override fun head(node: Node, depth: Int) {
        when (node) {
            is TextNode -> {

            }

            else -> {
                val name = node.nodeName()
                val attributes = AttributesImpl().apply {
                    node.attributes().forEach {
                        // Each attribute is passed with an empty namespace, its key as both the
                        // local and the qualified name, and the type "string".
                        addAttribute("", it.key, it.key, "string", it.value)
                    }
                }
                contentHandler?.startElement("", name, "", attributes)
            }
        }
    }

    override fun tail(node: Node, depth: Int) {
        when (node) {
            is TextNode -> {
                //文本节点作为字符内容回调
                node.wholeText.toCharArray().let {
                    contentHandler?.characters(it, 0, it.size)
                }
            }

            else -> {
                contentHandler?.endElement("", node.nodeName(), "")
            }
        }
    }
}
