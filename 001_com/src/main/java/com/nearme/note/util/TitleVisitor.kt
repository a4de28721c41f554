/*
 * Walks a parsed HTML tree and collects a title from text nodes, but only when the second div it
 * meets carries a matching class; otherwise the search is abandoned. Text accumulates in builder
 * until a terminating node ends the search. getResult caps title at TITLE_LEN, and getText strips
 * that title from the start of other text. init must run before each walk to reset this state.
 */
package com.nearme.note.util

import com.nearme.note.activity.richedit.aigc.BaseNodeVisitor
import org.jsoup.nodes.Node

class TitleVisitor : BaseNodeVisitor() {
    private var isFindTitle: Boolean = false
    private var divCount = 0
    /**
     * Once this is set, parseHead ignores every further node.
     */
    private var isNoNeedFind = false
    private val builder = StringBuilder()
    var title: String = ""
        private set

    companion object {
        const val CLASS = "class"
        const val DIV_COUNT = 2
    }

    override fun init() {
        isNoNeedFind = false
        isFindTitle = false
        divCount = 0
        title = ""
        builder.clear()
    }

    override fun parseTail(node: Node) {}

    override fun getResult(): String {
        if (title.length > TitleContentShowHelper.TITLE_LEN) {
            title = title.substring(0, TitleContentShowHelper.TITLE_LEN)
        }
        return ""
    }

    /**
     * After an ordinary trim, repeatedly peels a fixed token and non-breaking spaces off both
     * ends, stopping at the first other character.
     */
    private fun trim(msg: String): String {
        var message = msg.trim()
        while (message.isNotEmpty()) {
            if (message.startsWith("")) {
                message = message.substring(6)
            } else if (message[0] == '\u00A0') {
                message = message.substring(1)
            } else {
                break
            }
        }
        while (message.isNotEmpty()) {
            if (message.endsWith("")) {
                message = message.substring(0, message.length - 6)
            } else if (message[message.length - 1] == '\u00A0') {
                message = message.substring(0, message.length - 1)
            } else {
                break
            }
        }
        return message
    }

    override fun parseHead(node: Node) {
        if (isNoNeedFind) return
        when (node.nodeName()) {
            "#text" -> {
                if (isFindTitle) {
                    builder.append(trim(node.toString().replace("", " ")))
                    title = builder.toString()
                }
            }
            "" -> if (isFindTitle && title.isNotEmpty()) isNoNeedFind = true
            "div" -> {
                divCount++
                if (divCount == DIV_COUNT) {
                    val clazz = node.attr(CLASS)
                    if (clazz.contains("")) isFindTitle = true
                    else isNoNeedFind = true
                }
            }
        }
    }

    fun getText(text: String): String {
        return if (title.isNotEmpty() && text.startsWith(title)) text.replaceFirst(title, "").trim()
        else text
    }
}
