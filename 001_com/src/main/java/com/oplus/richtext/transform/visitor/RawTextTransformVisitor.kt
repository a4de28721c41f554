/*
 * Rebuilds HTML text from a parsed jsoup element tree. As each element is closed, its tag and
 * class tokens are mapped to output tags, inline styles, CSS variable references or checkbox
 * inputs, and the result is wrapped around the children already written to the inherited output
 * buffer. The base visitor supplies output and the start index nodeIndex, so every branch here
 * only inserts at that index and appends at the end. Wraps are applied after the children, so a
 * node wrapped more than once ends with its last wrap outermost, which fixes the nesting order in
 * the span case. Tags not listed are only logged and leave their children unwrapped, and attribute
 * values built here pass through escapeAttr.
 */
package com.oplus.richtext.transform.visitor

import android.text.TextUtils
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.transform.constant.Constants.AlignGravity
import com.oplus.richtext.transform.trans.tags.DefaultTagHandler
import com.oplus.richtext.transform.trans.tags.TagHandler
import com.oplus.richtext.transform.trans.tags.TextColorTagHandler
import com.oplus.richtext.transform.trans.tags.TextSizeTagHandler
import org.jsoup.nodes.Element
import org.jsoup.nodes.Entities
import java.util.UUID

/**
 * 直接判断类型进行转换的访问者
 */
class RawTextTransformVisitor : BaseHtmlVisitor() {

    /**
     * Fixed tag handed to the base visitor through getLogTag; the log calls in the branches below
     * pass their own tags instead.
     */
    private val logTag = "RawTextTransformVisitor"

    /**
     * Called once a node's children have been written, so output from nodeIndex to its end holds
     * this node's content. Each branch inserts its opening tag at nodeIndex and appends its
     * closing tag, which wraps that content. When one node is wrapped several times, the last wrap
     * is the outermost.
     */
    override fun onElementClosed(node: Element, nodeIndex: Int) {
        // Each branch chooses its markup only from this node's own attributes, or for ul from its
        // first child, never from ancestors.
        when (node.tag().name) {
            "a" -> {
                val href = node.attr("href")
                // An empty href gives a bare "<a >" opening tag rather than an empty href
                // attribute.
                val ftHref = if (href.isNotEmpty()) { """href="${escapeAttr(href)}"""" } else { null }
                output.insert(nodeIndex, """<a ${ftHref ?: ""}>""").append("</a>")
            }

            "p" -> {
                output.insert(nodeIndex, "<p>").append("</p>")
            }

            "ul" -> {
                // Only a class that is exactly list-style-line takes this path; a class with extra
                // tokens falls through to the first-child check below.
                val aboveLineStyle = node.attr("class") == "list-style-line"
                NoteLoggers.untitledLogger.log(Log.DEBUG, "TagTransformManager", "$aboveLineStyle  node attr class:${node.attr("class")}")
                if (aboveLineStyle) {
                    var pair = Pair("<ul>", "</ul>")
                    // With no children the plain <ul> pair is kept, even for list-style-line.
                    if (node.children().size > 0) {
                        val attrClass = node.attr("class")
                        val isAttrClass = attrClass == "list-style-line"
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "BundleParamsUtil", "attrClass:$attrClass isAttrClass:$isAttrClass")
                        if (isAttrClass) {
                            pair = Pair("""<ul class="list-style-line">""", "</ul>")
                        } else if (attrClass == "checked" || attrClass == "unchecked") {
                            pair = Pair("""<div id="checkbox-group">""", "</div>")
                        }
                    }
                    output.insert(nodeIndex, pair.first).append(pair.second)
                    // Returning here skips the checkbox detection below, so the list is wrapped
                    // only once.
                    return
                }
                // 第一个子节点带勾选状态时按勾选框组输出
                var pair = Pair("<ul>", "</ul>")
                if (node.children().size > 0) {
                    // Only the first item is inspected, split on single spaces, so a first item
                    // with class "item checked" makes the whole list a checkbox-group div even
                    // when later items are plain.
                    val firstChildClass = node.children()[0].attr("class")
                    if (firstChildClass.isNotEmpty()) {
                        var isCheckbox = false
                        firstChildClass.split(" ").forEach {
                            if (it == "checked" || it == "unchecked") {
                                isCheckbox = true
                            }
                        }
                        if (isCheckbox) {
                            pair = Pair("""<div id="checkbox-group">""", "</div>")
                        }
                    }
                }
                output.insert(nodeIndex, pair.first).append(pair.second)
            }

            "ol" -> {
                // A non-empty start value is copied through escaped; for example, start="3"
                // becomes <ol start="3">.
                val start = node.attr("start")
                if (!TextUtils.isEmpty(start)) {
                    output.insert(nodeIndex, "<ol start=\"${escapeAttr(start)}\">").append("</ol>")
                    return
                }
                output.insert(nodeIndex, "<ol>").append("</ol>")
            }

            "li" -> {
                var isCheckbox = false
                // mutableMapOf keeps insertion order, so attributes are written in the order their
                // class tokens were met; tokens matching no case are dropped.
                val attrList = mutableMapOf<String, String?>()
                node.attr("class").takeIf { it.isNotEmpty() }
                    ?.split(" ")
                    ?.forEach {
                        when {
                            // checked sets both type and checked, while unchecked sets only type,
                            // so a class holding both tokens still yields a checked box.
                            it == "checked" -> {
                                isCheckbox = true
                                attrList["type"] = "checkbox"
                                attrList["checked"] = "checked"
                            }
                            it == "unchecked" -> {
                                isCheckbox = true
                                attrList["type"] = "checkbox"
                            }
                            // Indent and heading tokens are merged into one space-separated class
                            // value in token order, e.g. "ql-indent-1 heading-style-2".
                            it.startsWith("ql-indent-") -> {
                                if (attrList.containsKey("class")) {
                                    attrList["class"] = "${attrList["class"]} $it"
                                } else {
                                    attrList["class"] = it
                                }
                            }
                            it.startsWith("heading-style-") -> {
                                if (attrList.containsKey("class")) {
                                    attrList["class"] = "${attrList["class"]} $it"
                                } else {
                                    attrList["class"] = it
                                }
                            }
                            else -> {}
                        }
                    }
                // A checked or unchecked token turns the item into an input plus label instead of
                // an li. For example, class "checked ql-indent-1" gives <input type="checkbox"
                // checked="checked" class="ql-indent-1"><label
                // class="checkbox-text">…</label></input>.
                if (isCheckbox) {
                    val ftAttr = StringBuilder().apply {
                        attrList.forEach { attr ->
                            append(" ${attr.key}=\"${escapeAttr(attr.value.toString())}\"")
                        }
                    }
                    output.insert(nodeIndex, """<input$ftAttr><label class="checkbox-text">""")
                        .append("</label></input>")
                } else {
                    val ftAttr = StringBuilder().apply {
                        attrList.forEach { attr ->
                            append(" ${attr.key}=\"${escapeAttr(attr.value.toString())}\"")
                        }
                    }
                    output.insert(nodeIndex, "<li$ftAttr>").append("</li>")
                }
            }

            "table" -> {
                var attachId = node.attr("attachid")
                if (attachId.isEmpty()) {
                    // A missing attachid gets a fresh random UUID, so converting the same id-less
                    // table twice produces different ids.
                    attachId = UUID.randomUUID().toString()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "TableTagTransform", "toHtmlText, create attachId")
                }
                output.insert(nodeIndex, """<table ${"""attachid="${escapeAttr(attachId)}""""}>""")
                    .append("</table>")
            }

            "tbody" -> {
                output.insert(nodeIndex, "<tbody>").append("</tbody>")
            }

            "tr" -> {
                output.insert(nodeIndex, "<tr>").append("</tr>")
            }

            "td" -> {
                val tdClass = node.attr("class")
                val tdAttr = if (tdClass.isNotEmpty()) {
                    val attrList = tdClass.split(" ")
                    val styleList = mutableListOf<String>()
                    attrList.forEach { attr ->
                        when {
                            // substring(6) drops the six-character td_bg_ prefix, so td_bg_red
                            // gives background:var(--red_table_cell_background).
                            attr.startsWith("td_bg_") -> {
                                styleList.add("background:var(--${attr.substring(6)}_table_cell_background)")
                            }

                            attr == "color_white" -> {
                                styleList.add("color: var(--whiteColor)")
                            }

                            attr == "color_inherit" -> {
                                styleList.add("color: var(--inherit)")
                            }
                        }
                    }
                    // Styles join with ';' in class order. Tokens outside the three patterns add
                    // nothing, so a class made only of unknown tokens yields an empty string and a
                    // bare <td>.
                    styleList.joinToString(";")
                } else {
                    ""
                }
                if (tdAttr.isNotEmpty()) {
                    output.insert(
                        nodeIndex,
                        """<td style="${escapeAttr(tdAttr)}">"""
                    )
                } else {
                    output.insert(nodeIndex, "<td>")
                }
                // The closing tag is appended on both paths, so the pair stays balanced whichever
                // opening tag was inserted.
                output.append("</td>")
            }

            "div" -> {
                var tagName = "div"
                val attr = node.attr("class")
                // The linked map keeps key order, so style comes before class when an align token
                // appears first. style holds one value, so the last align token wins, while class
                // tokens accumulate space-separated.
                val styleMap = linkedMapOf<String, String>()
                attr.takeIf { it.isNotEmpty() }
                    ?.split(" ")
                    ?.forEach { text ->
                        when {
                            text == "align-start" ->
                                styleMap["style"] = "text-align:${AlignGravity.START};"

                            text == "align-center" ->
                                styleMap["style"] = "text-align:${AlignGravity.CENTER};"
                            text.startsWith("heading-style-") -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} $text"
                                } else {
                                    styleMap["class"] = text
                                }
                            }
                            text.startsWith("content-style-") -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} $text"
                                } else {
                                    styleMap["class"] = text
                                }
                            }
                            text == "align-end" -> {
                                styleMap["style"] = "text-align:${AlignGravity.END};"
                            }

                            text == "summary" -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} summary"
                                } else {
                                    styleMap["class"] = "summary"
                                }
                            }
                            text == "quote" -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} quote"
                                } else {
                                    styleMap["class"] = "quote"
                                }
                            }
                            text.startsWith("quote-style-") -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} $text"
                                } else {
                                    styleMap["class"] = text
                                }
                            }
                            // Tag-changing tokens overwrite tagName, so the last one wins; for
                            // example, "h2 hr-style-x" is written as hr.
                            text == "h1" ||
                            text == "h2" ||
                            text == "h3" -> tagName = text

                            text.startsWith("ql-indent-") -> {
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} $text"
                                } else {
                                    styleMap["class"] = text
                                }
                            }

                            text.startsWith("hr-style-") -> {
                                // Index 9 is the length of the hr-style- prefix, so
                                // hr-style-dashed adds class dashed and the element is written as
                                // <hr class="dashed">…</hr>.
                                val suffix = text.subSequence(9, text.length)
                                tagName = "hr"
                                if (styleMap.containsKey("class")) {
                                    styleMap["class"] = "${styleMap["class"]} $suffix"
                                } else {
                                    styleMap["class"] = suffix.toString()
                                }
                            }

                            else -> {
                                // Unrecognised tokens are only logged and add nothing to the
                                // markup.
                                NoteLoggers.untitledLogger.log(Log.WARN, "TagTransformManager", "Unknown div attr $text.")
                            }
                        }
                    }
                val ftAttr = StringBuilder().apply {
                    styleMap.forEach { entry ->
                        append(" ${entry.key}=\"${escapeAttr(entry.value)}\"")
                    }
                }
                // Example: class "align-center quote" gives <div style="text-align:…;"
                // class="quote">, with the alignment text taken from AlignGravity.
                output.insert(nodeIndex, "<$tagName$ftAttr>").append("</$tagName>")
            }

            "span" -> {
                val spanClass = node.attr("class")
                // Without a class the content gets a plain span wrap and no token handling.
                if (spanClass.isEmpty()) {
                    output.insert(nodeIndex, "<span>").append("</span>")
                    return
                }
                val spanStyleList = mutableListOf<TagHandler>()
                // Tokens split on single spaces. Bold, italic, underline, strikethrough and
                // unknown tokens wrap the content immediately, each around the previous wrap.
                // Colour, size and highlight are only collected and emitted after the loop as one
                // combined style span, so that span is outermost.
                spanClass.split(' ').forEach { className ->
                    when {
                        className.startsWith("color_") -> {
                            // The colour name is the text after the last underscore, so
                            // color_dark_red gives red; a bare color_ falls back to default.
                            spanStyleList.add(
                                TextColorTagHandler(
                                    className.substringAfterLast('_').ifBlank {
                                        "default"
                                    }
                                )
                            )
                        }

                        className.startsWith("text-size-") -> {
                            // The size text follows the last hyphen, so text-size-1.5 gives 1.5;
                            // text-size- alone falls back to 1.0.
                            spanStyleList.add(
                                TextSizeTagHandler(
                                    className.substringAfterLast('-')
                                        .ifBlank { "1.0" }
                                )
                            )
                        }

                        className == "text-weight-bold" -> {
                            output.insert(nodeIndex, "<b>").append("</b>")
                        }

                        className == "text-italic" -> {
                            output.insert(nodeIndex, "<i>").append("</i>")
                        }

                        className == "text-highlight-active" -> {
                            spanStyleList.add(DefaultTagHandler())
                        }

                        className == "text-decoration-underline" -> {
                            // Only this branch copies the node's own style attribute, escaped,
                            // onto the u tag.
                            val spanStyleAttr = node.attr("style")
                            val ftStyleAttr = if (spanStyleAttr.isNotEmpty()) {
                                """ style="${escapeAttr(spanStyleAttr)}""""
                            } else { "" }
                            output.insert(nodeIndex, "<u${ftStyleAttr}>").append("</u>")
                        }

                        className == "text-line-through" -> {
                            output.insert(nodeIndex, "<s>").append("</s>")
                        }

                        else -> {
                            NoteLoggers.untitledLogger.log(Log.WARN, "TagTransformManager", "Unknown span attr $className.")
                            // Each unknown token adds its own span wrap, so two unknown tokens
                            // nest two attribute-free spans.
                            output.insert(nodeIndex, "<span>").append("</span>")
                        }
                    }
                }
                // 将<span style="">?</span>标签写进去
                if (spanStyleList.isNotEmpty()) {
                    val spanStyle = StringBuilder("<span style=\"")
                    // A separator is added only between entries, so the style never ends with ';'.
                    // For example, "color_red text-weight-bold" gives <span
                    // style="color:var(--…Color)"><b>…</b></span>.
                    spanStyleList.forEachIndexed { idx, tagHandler ->
                        when (tagHandler) {
                            is TextSizeTagHandler -> {
                                spanStyle.append("font-size:${escapeAttr(tagHandler.textSize.toString())}em")
                                if (spanStyleList.lastIndex != idx) {
                                    spanStyle.append(";")
                                }
                            }

                            is TextColorTagHandler -> {
                                spanStyle.append("color:var(--${escapeAttr(tagHandler.textColor.toString())}Color)")
                                if (spanStyleList.lastIndex != idx) {
                                    spanStyle.append(";")
                                }
                            }

                            is DefaultTagHandler -> {
                                // Highlight uses a fixed rgba colour rather than a CSS variable
                                // like the colour entries.
                                spanStyle.append("background-color:rgba(255,240,73,0.50)")
                                if (spanStyleList.lastIndex != idx) {
                                    spanStyle.append(";")
                                }
                            }

                            else -> {}
                        }
                    }
                    spanStyle.append("\">")
                    output.insert(
                        nodeIndex,
                        spanStyle
                    ).append("</span>")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "TagTransformManager", "handleSpanTrans to htmlText text=$spanStyle")
                }
            }

            "img" -> {
                // Any child output stays before the img tag, and both sit inside the
                // media-attachment div.
                output.insert(
                    nodeIndex,
                    """<div class="media-attachment">"""
                ).append(imgMarkup(node))
                    .append("</div>")
            }

            "br" -> {
                // br only appends and inserts nothing at nodeIndex, so the tag lands after
                // whatever content the node produced.
                output.append("<br>")
            }

            else -> {
                // No wrapper is added, so the children already written stay in place, unwrapped.
                NoteLoggers.untitledLogger.log(Log.WARN, "UnknownTagTransform", "Do nothing for unknown tag : ${node.tag().name}.")
            }
        }
    }

    override fun getLogTag(): String {
        return logTag
    }

    /**
     * Copies the element's attributes onto a new img tag in their existing order. It drops any
     * whose key starts with "on" in any case, and any whose value starts with javascript: or
     * vbscript: once whitespace and control characters are removed. For example, " java script:x"
     * compacts to javascript:x and is dropped, while kept values are escaped in their original,
     * uncompacted form.
     */
    private fun imgMarkup(node: Element): String {
        val attrs = StringBuilder()
        node.attributes().forEach { attr ->
            val compact = attr.value.filterNot { it.isWhitespace() || it.isISOControl() }
            val isScriptUrl = compact.startsWith("javascript:", ignoreCase = true) ||
                compact.startsWith("vbscript:", ignoreCase = true)
            if (!attr.key.startsWith("on", ignoreCase = true) && !isScriptUrl) {
                attrs.append(" ${attr.key}=\"${escapeAttr(attr.value)}\"")
            }
        }
        return "<img$attrs>"
    }

    /**
     * Delegates to jsoup's Entities.escape. Attribute values and style fragments built in this
     * class pass through here before being placed between double quotes.
     */
    private fun escapeAttr(value: String): String {
        return Entities.escape(value)
    }
}
