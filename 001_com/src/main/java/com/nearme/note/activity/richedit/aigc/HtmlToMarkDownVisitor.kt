/*
 * Turns a jsoup node tree into Markdown-like text, or into plain text when onlyNeedText is set, by
 * appending to one shared StringBuilder. parseHead handles a node when its opening is reached and
 * parseTail handles its closing. Flags for ordered lists, unordered lists, blockquotes and
 * attachment divs carry context between those calls. Inline style flags gather in textStyleMap
 * until the next text node consumes them. Attachments and images become numbered placeholders, and
 * each img src is recorded in imgMap against its attachid. init must run before a visitor is
 * reused, and getResult reads the finished text.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.nearme.note.util.ConfigUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.AiKitSupportManager
import java.util.concurrent.ConcurrentHashMap
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * isNeedAddAttach gates every attachment placeholder. onlyNeedText drops quote, list, heading and
 * style markers but keeps the text and the line breaks.
 */
class HtmlToMarkDownVisitor(
    private val isNeedAddAttach: Boolean,
    private val onlyNeedText: Boolean
) : BaseNodeVisitor() {
    private val result = StringBuilder()
    /**
     * Flags are set by tags and spans and read by parseTextStyle. The map is cleared after every
     * text node, so a style applies to one text node only.
     */
    private val textStyleMap = HashMap<String, Boolean>()
    private var isInUl = false
    private var isInOl = false
    private var isInBlockquote = false
    /**
     * Reset whenever a list starts or ends, so a nested list restarts the numbering. Three ordered
     * items give "1. ", "2. " and "3. ".
     */
    private var liIndex = 0
    private var currentAttachIndex = 0
    /**
     * Set by a span with contenteditable="false". The next text node is then skipped and the flag
     * is cleared.
     */
    private var isNotParseSpan = false
    /**
     * True between the opening and closing of a div that carries an attachid. While it is set, br,
     * p and text content are ignored.
     */
    private var isInNoNeedParseDiv = false
    val imgMap = ConcurrentHashMap<String, String>()

    override fun parseHead(node: Node) {
        // A table marks itself after writing its placeholder. Each descendant copies the mark from
        // its parent and returns early, so a whole table yields a single placeholder.
        if (node.parentNode()?.attr(ATTR_IS_TABLE_CHILD) == VALUE_TRUE) {
            node.attr(ATTR_IS_TABLE_CHILD, VALUE_TRUE)
            return
        }
        when (val nodeName = node.nodeName()) {
            "record" -> {
                parseAttachment()
            }

            "filecard" -> {
                parseAttachment()
            }

            "b" -> {
                parseB()
            }

            "i" -> {
                parseI()
            }

            "s" -> {
                parseS()
            }

            "u" -> {
                parseU()
            }

            "br" -> {
                parseBr()
            }

            "h1", "h2", "h3" -> {
                parseH(nodeName)
            }

            "hr" -> {
                parseAttachment()
            }

            "img" -> {
                parseImg(node)
            }

            "li" -> {
                parseLi(node)
            }

            "ol" -> {
                parseOl(true)
            }

            "ul" -> {
                parseUl(true)
            }

            "span" -> {
                parseSpan(node)
            }

            "card" -> {
                parseAttachment()
            }

            "contactcard" -> {
                parseAttachment()
            }

            "paint" -> {
                parseAttachment()
            }

            "table" -> {
                parseAttachment()
                // The mark must go on the table node itself, because its children only inspect
                // their direct parent.
                node.attr(ATTR_IS_TABLE_CHILD, VALUE_TRUE)
            }

            "video" -> {
                parseAttachment()
            }

            "schedulecard" -> {
                parseAttachment()
            }

            "blockquote" -> {
                parseBlockquote(true)
            }

            "p" -> {
                parseP(node)
            }

            "div" -> {
                parseDiv(node, true)
            }

            "#text" -> {
                parseText(node)
            }

            else -> {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "source ${node.nodeName()}"
                )
            }
        }
    }

    override fun parseTail(node: Node) {
        when (node.nodeName()) {
            "blockquote" -> {
                parseBlockquote(false)
            }

            "" -> {
                parseUl(false)
            }

            "" -> {
                parseOl(false)
            }

            "div" -> {
                parseDiv(node, false)
            }
        }
    }

    /**
     * Both the opening and the closing reset the numbering. Only the opening forces a new line.
     */
    private fun parseOl(isStart: Boolean) {
        isInOl = isStart
        liIndex = 0
        if (isStart) {
            addLineBreakIfNeed()
        }
    }

    /**
     * Each item starts on its own line before its marker is written.
     */
    private fun parseLi(node: Node) {
        addLineBreakIfNeed()
        parseLiIndent(node)
    }

    private fun parseBr() {
        if (isInNoNeedParseDiv) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseBr isInNoNeedParseDiv")
        } else {
            result.append("\n")
        }
    }

    private fun parseUl(isStart: Boolean) {
        isInUl = isStart
        liIndex = 0
        if (isStart) {
            addLineBreakIfNeed()
        }
    }

    /**
     * The flag stops parseP from adding breaks inside the quote.
     */
    private fun parseBlockquote(isStart: Boolean) {
        isInBlockquote = isStart
        if (isStart && !onlyNeedText) {
            result.append("\n> ")
        }
    }

    /**
     * Only divs carrying an attachid have an effect. The opening sets the flag and writes a
     * placeholder. The closing clears the flag, and addObject(false) writes nothing.
     */
    private fun parseDiv(node: Node, isStart: Boolean) {
        val attachId = node.attr(ATTACH_ID)
        if (attachId.isNotEmpty()) {
            isInNoNeedParseDiv = isStart
            addObject(isStart)
        }
    }

    /**
     * Paragraphs inside lists, quotes or attachment divs add no break, so an item's text stays on
     * its marker's line.
     */
    private fun parseP(node: Node) {
        if (!isInOl && !isInUl && !isInBlockquote && !isInNoNeedParseDiv) {
            addLineBreakIfNeed()
            parsePH(node)
        }
    }

    /**
     * Maps the multi-heading values 1 to 3 to a heading name. Only a non-empty name is passed on;
     * any other value gives nothing.
     */
    private fun parsePH(node: Node) {
        val ph = when (node.attr(MULTI_HEADING)) {
            "1" -> ""
            "2" -> ""
            "3" -> ""
            else -> null
        }
        if (ph.isNullOrEmpty().not()) {
            parseH(ph)
        }
    }

    private fun parseImg(node: Node) {
        val src = node.attr("src")
        node.attr("htmlelementtype")
        val attachId = node.attr(ATTACH_ID)
        NoteLoggers.intervalLogger
        // A src seen twice keeps the attachid of its last occurrence.
        imgMap[src] = attachId
        parseAttachment()
    }

    private fun parseLiIndent(node: Node) {
        if (onlyNeedText) {
            return
        }
        if (node.attr("data-type") == "taskItem") {
            // toBoolean is true only for "true" in any letter case, so any other value leaves the
            // box unticked.
            val isChecked = node.attr("data-checked").toBoolean()
            result.append("- [${if (isChecked) "" else " "}] ")
            return
        }
        // isInUl is tested first, so while both list flags are set the marker is "- ". The
        // pre-increment makes the first ordered item "1. ".
        val indent = if (isInUl) {
            "- "
        } else {
            "${++liIndex}. "
        }
        result.append(indent)
    }

    private fun parseH(nodeName: String?) {
        // The line break comes before the onlyNeedText check, so headings start on their own line
        // even in plain-text output.
        addLineBreakIfNeed()
        if (onlyNeedText) {
            return
        }
        when (nodeName) {
            "h1" -> {
                result.append("# ")
            }

            "h2" -> {
                result.append("## ")
            }

            "h3" -> {
                result.append("### ")
            }

            else -> NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseH no support: $nodeName")
        }
    }

    /**
     * Each span resets isNotParseSpan. It may also add a heading marker from its font size and
     * records whether it has a background colour.
     */
    private fun parseSpan(node: Node) {
        isNotParseSpan = node.attr(EDITABLE) == "false"
        parseTextSizeToH(node)
        textStyleMap["BACKGROUND_COLOR_SPAN"] =
            hasBackgroundColor(node)
    }

    /**
     * There are three outcomes: skip inside an attachment div, skip once after a non-editable
     * span, or append the text with its style markers.
     */
    private fun parseText(node: Node) {
        if (isInNoNeedParseDiv) {
            textStyleMap.clear()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "parseText isInNoNeedParseDiv or isForcedStop"
            )
            return
        }

        if (isNotParseSpan) {
            isNotParseSpan = false
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseText isNotParseSpan")
            return
        }

        // toString gives the node's HTML form, so some characters arrive as entities that
        // getResult later maps back.
        val text = node.toString().trim()
        if (text.isNotEmpty()) {
            val (prefix, suffix) = parseTextStyle()
            // Every asterisk is escaped so it is not read as emphasis. For example, "a*b" becomes
            // "a\*b".
            val newText = text.replace(regex) {
                "\\${it.value}"
            }
            result.append(prefix + newText + suffix)
        }
        // The map is cleared even when the text was blank, so styles never carry over to a later
        // node.
        textStyleMap.clear()
    }

    private fun parseAttachment() {
        addObject(true)
    }

    private fun addObject(isStart: Boolean) {
        // A placeholder appears only for an opening call with isNeedAddAttach set, and only when
        // ConfigUtils.isDomestic or AiKit support holds. Only this path advances the attachment
        // counter.
        if (isNeedAddAttach && (ConfigUtils.isDomestic || AiKitSupportManager.isAiKitSupported()) && isStart) {
            addLineBreakIfNeed()
            result.append("!(" + getAttachNum() + "")
        }
    }

    private fun parseB() {
        textStyleMap[""] = true
    }

    private fun parseI() {
        textStyleMap[""] = true
    }

    private fun parseS() {
        textStyleMap[""] = true
    }

    private fun parseU() {
        textStyleMap[""] = true
    }

    /**
     * This is a plain substring match anywhere in the style attribute, and a style matching none
     * of the values adds no heading.
     */
    private fun parseTextSizeToH(node: Node) {
        val style = node.attr(STYLE)
        val h = if (style.isNotEmpty()) {
            if (style.contains("1.25")) {
                ""
            } else if (style.contains("1.125")) {
                ""
            } else if (style.contains("1.0625")) {
                ""
            } else {
                null
            }
        } else {
            null
        }
        if (h.isNullOrEmpty().not()) {
            parseH(h)
        }
    }

    /**
     * Bold, strikethrough, underline and highlight markers are inserted at the front of the
     * suffix, so they close in reverse order. For example, bold plus highlight gives the prefix
     * "**`" and the suffix "`**".
     */
    private fun parseTextStyle(): Pair<String, String> {
        if (onlyNeedText) {
            return Pair("", "")
        }
        val isBold = textStyleMap[""] == true
        val isItalic = textStyleMap[""] == true
        val isStrikethrough = textStyleMap[""] == true
        val isUnderline = textStyleMap[""] == true
        val isHighlight =
            textStyleMap["BACKGROUND_COLOR_SPAN"] == true

        val prefix = StringBuilder()
        val suffix = StringBuilder()

        //  处理加粗
        if (isBold) {
            prefix.append("**")
            suffix.insert(0, "**")
        }

        //  处理斜体
        if (isItalic) {
            prefix.append("*")
            suffix.append("*")
        }

        //  处理删除线
        if (isStrikethrough) {
            prefix.append("~~")
            suffix.insert(0, "~~")
        }

        //  处理下划线
        if (isUnderline) {
            prefix.append("")
            suffix.insert(0, "")
        }

        //  处理高亮
        if (isHighlight) {
            prefix.append("`")
            suffix.insert(0, "`")
        }

        return Pair(prefix.toString(), suffix.toString())
    }

    /**
     * The replacement chain maps entity text that node.toString produced back to plain characters,
     * for example "&quot;" to a double quote.
     */
    override fun getResult(): String {
        return result.toString()
            .replace("", " ")
            .replace("", "<")
            .replace("", ">")
            .replace("", "&")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .replace("&cent;", "")
            .replace("&pound;", "")
            .replace("", "")
            .replace("&euro;", "")
            .replace("&copy;", "")
            .replace("&reg;", "")
            .replace("&trade;", "")
    }

    /**
     * toString copies the whole buffer on every call. On an empty buffer this still appends, so
     * output can begin with a newline.
     */
    private fun addLineBreakIfNeed() {
        if (!result.toString().endsWith("\n")) {
            result.append("\n")
        }
    }

    /**
     * Call this before reusing the visitor. It also empties imgMap, so read that map before
     * calling.
     */
    override fun init() {
        result.clear()
        textStyleMap.clear()
        isInUl = false
        isInOl = false
        isInBlockquote = false
        liIndex = 0
        currentAttachIndex = 0
        imgMap.clear()
    }

    /**
     * Numbers start at 1 and are zero-padded below TEN: 1 gives "01", 9 gives "09", 10 gives "10"
     * and 123 gives "123".
     */
    private fun getAttachNum(): String {
        currentAttachIndex++
        return if (currentAttachIndex < TEN) {
            "0$currentAttachIndex"
        } else {
            "$currentAttachIndex"
        }
    }

    private fun hasBackgroundColor(node: Node): Boolean {
        // Nodes that are not Elements give false. Otherwise each trimmed piece of the style is
        // tested for a leading background-color name, ignoring case.
        val style = (node as? Element)?.attr(STYLE)
        return style?.split(*charArrayOf())?.asSequence()?.map { it -> it.trim() }?.any { it ->
            it.split(*charArrayOf()).firstOrNull()?.trim()?.equals("background-color", true) == true
        } ?: false
    }

    companion object {
        const val TAG = "HtmlToMarkDownVisitor"
        private const val ATTACH_ID = "attachid"
        private const val ATTR_IS_TABLE_CHILD = "isTableChild"
        private const val VALUE_TRUE = "true"
        private const val EDITABLE = "contenteditable"
        private const val MULTI_HEADING = "multi-heading"
        private const val STYLE = "style"
        private const val TEN = 10

        /** A text with its leading and trailing blanks cut. */
        @JvmStatic
        fun trimText(text: String): String = text.trim()
    }

    /**
     * Matches a single asterisk, and parseText prefixes each match with a backslash.
     */
    private val regex = Regex("[*]")
}
