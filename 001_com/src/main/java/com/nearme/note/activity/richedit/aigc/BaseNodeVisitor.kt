/*
 * Turns an HTML string into a text result: Jsoup parses it, then a depth-first walk sends each
 * node's entry and exit to subclass hooks, which build the output.
 */
package com.nearme.note.activity.richedit.aigc

import org.jsoup.Jsoup
import org.jsoup.nodes.Node
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

abstract class BaseNodeVisitor : NodeVisitor {

    fun parse(html: String): String {
        // Runs before the walk on every call, so subclasses can reset their state here.
        init()
        NodeTraversor.traverse(this, (Jsoup.parse(html)))
        return getResult()
    }

    override fun head(node: Node, depth: Int) {
        parseHead(node)
    }

    /**
     * Jsoup calls tail only after all of the node's descendants have been visited.
     */
    override fun tail(node: Node, depth: Int) {
        parseTail(node)
    }

    abstract fun init()

    abstract fun parseHead(node: Node)

    abstract fun parseTail(node: Node)

    abstract fun getResult(): String
}
