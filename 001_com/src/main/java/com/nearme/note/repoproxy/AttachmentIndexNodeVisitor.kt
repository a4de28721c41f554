/*
 * Maps each img src in an HTML string to an offset in the document's flattened text. parse clears
 * the state, parses the HTML with Jsoup and walks every node. Text nodes append their text, and
 * each img appends one space whose index is recorded. For example, "<p>ab<img src='x'>c</p>"
 * builds "ab " and maps x to 2. Because the builder and map are shared, one instance should not
 * run two parses at once.
 */
package com.nearme.note.repoproxy

import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.ConcurrentHashMap
import org.jsoup.Jsoup
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

/**
 *
 * @Description 用于遍历html的NodeVisitor
 */
class AttachmentIndexNodeVisitor : NodeVisitor{
    /**
     * imgUrl与对应的Index
     */
    private var resultMap = ConcurrentHashMap<String, Int>()
    private val stringBuilder = StringBuilder()

    companion object {
        const val TAG = "AttachmentIndexNodeVisitor"
    }

    override fun head(node: Node, depth: Int) {
        parseHead(node)
    }

    /**
     * Offsets depend only on head visits, so closing a node adds nothing.
     */
    override fun tail(node: Node, depth: Int) {
    }

    private fun parseHead(node: Node) {
        when (node.nodeName()) {
            "#text" -> {
                parseText(node)
            }
            "img" -> {
                parseImg(node)
            }
            else -> {
                //nothing
            }
        }
    }

    private fun parseText(node: Node) {
        // The toString fallback covers a "#text" node that is not a TextNode.
        stringBuilder.append((node as? TextNode)?.wholeText ?: node.toString())
    }

    private fun parseImg(node: Node) {
        val imgUrl = node.attr("src")
        stringBuilder.append(" ")
        NoteLoggers.intervalLogger.i(TAG, "img index: ${stringBuilder.length - 1}, length: ${stringBuilder.length}")
        // A repeated src overwrites its earlier entry, so only its last position is kept.
        resultMap[imgUrl] = stringBuilder.length - 1
    }

    fun init() {
        stringBuilder.clear()
        resultMap.clear()
    }

    /**
     * The caller receives the live map, so a later init or parse clears results it still holds.
     */
    private fun getResult(): Map<String, Int> {
        return resultMap
    }

    fun parse(html: String): Map<String, Int> {
        init()
        val document = Jsoup.parse(html)
        NodeTraversor.traverse(this, document)
        return getResult()
    }
}
