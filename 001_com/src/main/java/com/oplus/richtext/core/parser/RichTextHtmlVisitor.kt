/*
 * Builds plain text plus SpanFormat ranges from a jsoup HTML tree, as a NodeVisitor whose head and
 * tail calls arrive in document order. head appends text and marker characters and records each
 * element's start offset. tail runs after an element's children, reads the end offset and turns
 * the tag and its class names into formats. List items are gathered per parent node and wrapped
 * only when that ul or ol closes, so entities are added children-first. Nothing is reset between
 * traversals.
 */
package com.oplus.richtext.core.parser

import android.text.TextUtils
import com.oplus.richtext.core.entity.HyperLinkFormat
import com.oplus.richtext.core.entity.ImageFormat
import com.oplus.richtext.core.entity.ListItemFormat
import com.oplus.richtext.core.entity.OrderedListFormat
import com.oplus.richtext.core.entity.ParagraphFormat
import com.oplus.richtext.core.entity.SpanFormat
import com.oplus.richtext.core.entity.TodoItemFormat
import com.oplus.richtext.core.entity.TodoListFormat
import com.oplus.richtext.core.entity.UnorderedListFormat
import com.oplus.richtext.core.entity.UnrecognizedFormat
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor

/**
 * rich text html visitor
 * <p>
 *     Provide a [RichTextHtmlVisitor] visitor to iterate over all the nodes in an HTML tree.
 * </p>
 *
 */
internal class RichTextHtmlVisitor : NodeVisitor {

    /** plain text after parsing, its formats are recorded in [entities] */
    val htmlBuilder: StringBuilder = StringBuilder()

    /** record entities after parsing */
    val entities: ArrayList<SpanFormat> = ArrayList()

    /** record each node's text start index */
    private val nodeTextStarts: LinkedHashMap<Node, Int> = LinkedHashMap()

    /** todo items parsed from class names, grouped by parent node */
    private val nestedSpansByNode: LinkedHashMap<Node, ArrayList<TodoItemFormat>> = LinkedHashMap()

    /** list items grouped by parent node */
    private val listItemsByNode: LinkedHashMap<Node, ArrayList<ListItemFormat>> = LinkedHashMap()

    override fun head(node: Node, depth: Int) {

        if (node is TextNode) {
            // 如果是文本节点，不做处理，返回文本内容
            val text = node.wholeText
            htmlBuilder.append(text)
        } else if (node is Element) {
            // 记录节点开始的位置
            nodeTextStarts[node] = htmlBuilder.length

            when (node.tagName()) {
                "li" -> {
                    val className = node.attr("class")
                    if (className.isEmpty()) {
                        val parent = node.parentNode()
                        if (parent is Element) {
                            when (parent.tagName()) {
                                "ul" -> htmlBuilder.append('\uFFF1')
                                "ol" -> htmlBuilder.append('\uFFF3')
                            }
                        }
                    } else if (
                        className == "checked" ||
                        className == "unchecked"
                    ) {
                        htmlBuilder.append('\uFFF2')
                    }
                }
                "div" -> {
                    when (node.attr("class")) {
                        "align-start",
                        "align-center",
                        "align-end" -> {
                            htmlBuilder.append('\u200E')
                        }
                    }
                }
            }

        }

    }

    override fun tail(node: Node, depth: Int) {

        if (node is Element) {

            // 获取节点开始与结束的位置
            val start = nodeTextStarts[node] ?: return
            val end = htmlBuilder.length

            when (node.tagName()) {
                "li" -> {
                    // 对 li 节点进行处理
                    val className = node.attr("class")
                    if (className.isNotEmpty()) {
                        parseClassNames(node, className, start, end)
                    }
                    if (!className.contains("checked") && !className.contains("unchecked")) {
                        val parent = node.parentNode()
                        if (parent != null) {
                            // Items are keyed by their parent, so the enclosing ol or ul finds
                            // them in its own tail, which runs after all its children.
                            if (listItemsByNode[parent] == null) {
                                listItemsByNode[parent] = ArrayList()
                            }
                            listItemsByNode[parent]?.add(ListItemFormat(start, end))
                        }
                    }
                }
                "ol" -> {
                    val className = node.attr("class")
                    // 对 ol 节点进行处理
                    parseClassNames(node, className, start, end)

                    // An ol with no collected plain items adds no list entity, though its class
                    // names are still parsed.
                    val orderList = listItemsByNode[node]
                    if (orderList != null) {
                        entities.add(OrderedListFormat(orderList, start, end))
                    }
                }
                "ul" -> {
                    val className = node.attr("class")
                    // 对 ul 节点进行处理
                    parseClassNames(node, className, start, end)

                    val todoList = nestedSpansByNode[node]
                    if (todoList != null) {
                        entities.add(TodoListFormat(todoList, start, end))
                    } else {
                        val unorderedList = listItemsByNode[node]
                        if (unorderedList != null) {
                            entities.add(UnorderedListFormat(unorderedList, start, end))
                        }
                    }
                }
                "a" -> {
                    // 提取 a 标签属性
                    val href = node.attr("href")
                    // jsoup returns "" for a missing attribute, so an a tag without href still
                    // gives a link format over its text.
                    entities.add(HyperLinkFormat(href, start, end))
                }
                "div", "p" -> {
                    // The paragraph entity is added before any format parsed from its class.
                    entities.add(ParagraphFormat(start, end))
                    // 对 div 节点进行处理
                    val className = node.attr("class")
                    parseClassNames(node, className, start, end)
                }
                "span" -> {
                    val className = node.attr("class")
                    // 对 span 节点进行处理
                    parseClassNames(node, className, start, end)
                }
                "img" -> {
                    // 替换为默认字符
                    val newEnd = htmlBuilder.append('\uFFFC').length
                    // 图片连接
                    val src = node.attr("src")
                    entities.add(ImageFormat(src, start, newEnd))
                }
                "br" -> {
                    // 对 br 节点进行处理
                    htmlBuilder.append('\n')
                }
            }
        }
    }

    // Parses each class name into a format; unrecognized names are collected into one UnrecognizedFormat
    private fun parseClassNames(node: Element, className: String, start: Int, end: Int) {
        if (TextUtils.isEmpty(className)) return
        var s = ""
        for (format in className.split(' ')) {
            try {
                val span = SpanFormat.FormatParser.parse(start, end, format)
                if (span is TodoItemFormat) {
                    val parent = node.parentNode()
                    if (parent != null) {
                        nestedSpansByNode
                            .getOrPut(parent, { ArrayList() })
                            .add(span)
                    }
                } else {
                    entities.add(span)
                }
            } catch (e: IllegalArgumentException) {
                s += "$format "
            }
        }
        if (s.isNotEmpty()) {
            val invalidFormat = s.trim()
            entities.add(UnrecognizedFormat(invalidFormat, start, end))
        }
    }

}
