/*
 * Base for Jsoup tree walks that build a string in output and need to know where each element's
 * content starts. head records, for every element, the output length at the moment it opens. tail
 * appends escaped text for text nodes and, for elements, passes the saved start index to
 * onElementClosed, so a subclass can wrap or rewrite the span from that index to the end. The
 * open-element stack and output build up across one traversal and are never cleared here.
 */
package com.oplus.richtext.transform.visitor

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.Stack
import org.jsoup.nodes.Element
import org.jsoup.nodes.Entities
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor

/**
 * 线序保存结果的类型
 */
abstract class BaseHtmlVisitor : NodeVisitor {
    //元素栈
    protected val openElements = Stack<Pair<Element, Int>>()

    //输出结果
    val output = StringBuilder()

    final override fun head(node: Node, depth: Int) {
        when (node) {
            is TextNode -> {

            }

            is Element -> {
                openElements.push(Pair(node, output.length))
            }

            else -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    getLogTag(),
                    "Un handle html head."
                )
            }
        }

    }

    final override fun tail(node: Node, depth: Int) {

        when (node) {
            is TextNode -> {
                // Text is emitted only on tail, and escaped, so "a<b" enters output as "a&lt;b".
                output.append(Entities.escape(node.wholeText))
            }

            is Element -> {
                val openElement = openElements.peek()
                // A matching tag name pops the entry and yields its start index. For "<b>hi</b>"
                // with empty output, b opens at 0, "hi" is appended, and b closes with index 0,
                // which covers "hi".
                val index = if (openElement.first.tagName() == node.tagName()) {
                    openElements.pop()
                    openElement.second
                } else {
                    null
                }
                // 处理不正常HTML
                onElementClosed(node, index.takeIf { it != null && it <= output.length }
                    ?: output.length.also {
                        NoteLoggers.untitledLogger.log(
                            Log.WARN,
                            getLogTag(),
                            "Fix index from $index to $it."
                        )
                    })
            }

            else -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    getLogTag(),
                    "Un handle html tail."
                )
            }
        }

    }

    abstract fun getLogTag(): String

    abstract fun onElementClosed(element: Element, index: Int)
}
