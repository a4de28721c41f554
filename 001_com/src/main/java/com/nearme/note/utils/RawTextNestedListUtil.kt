/*
 * Flattens nested HTML lists into sibling lists whose items carry ql-indent-N classes, then drops
 * blank lists and empty paragraphs. process finds each ul or ol that has a list directly inside
 * one of its items and hands it to flattenNestedList, which splits it at those items.
 * processNestedUl recurses into the deeper lists and collects the pieces in document order. For
 * ol, start attributes are rewritten so numbering continues across the pieces.
 */
package com.nearme.note.utils

import com.oplus.note.logger.NoteLoggers
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import kotlin.math.min

object RawTextNestedListUtil {


    private const val MAX_INDENT_LEVEL = 2
    private const val INDENT_LEVEL = 1
    private const val TAG = "RawTextNestedListUtil"


    /**
     * Returns the rewritten body HTML, or the unchanged input after logging if anything throws.
     * With isFormat false the output is joined onto one line by stripping CR and LF.
     */
    @JvmStatic
    fun process(html: String, isFormat: Boolean = false): String {
        kotlin.runCatching {
            val outputSettings = Document.OutputSettings().apply {
                prettyPrint(!isFormat)
                indentAmount(0)
            }

            val document = Jsoup.parse(html).apply {
                if (isFormat.not()) outputSettings(outputSettings)
            }
            val body = document.body()

            body.select("ul, ol").forEach { list ->
                // 检测嵌套列表
                if (list.select("> li > ul, > li > ol").isNotEmpty()) {
                    flattenNestedList(list)
                }
            }

            // 清理无内容列表及无内容标签p
            body.select("ul, ol, li").forEach { list ->
                if (list.html().isBlank()) list.remove()
                list.select("p:empty").remove()
            }
            return if (isFormat.not()) {
                body.html().replace("\n", "").replace("\r", "")
            } else {
                body.html()
            }
        }.onFailure { NoteLoggers.untitledLogger.error(TAG, "process, e-message:${it.message}") }
        // Reached only when the block above threw, since its returns exit process directly.
        return html
    }


    /**
     * Example: ul(A(ul(B)), C) becomes ul(A), ul.ql-indent-1(li.ql-indent-1 B), ul(C). A list left
     * empty after a last item that had a nested list is removed by the cleanup pass in process.
     */
    @JvmStatic
    private fun flattenNestedList(originalList: Element) {
        val newLists = mutableListOf<Element>()
        var currentNewList = createNewList(originalList)
        val isOl = originalList.tagName() == "ol"
        // 如果是有序列表，设置初始编号为1
        if (isOl) currentNewList.attr("start", "1")
        newLists.add(currentNewList)

        // Counts every child; for ol, the list started after item n gets start n+1.
        var itemNumber = 0
        originalList.children().forEach { li ->
            itemNumber++

            val nested = li.select("> ul, > ol").firstOrNull() ?: run {
                currentNewList.appendChild(li.clone())
                return@forEach
            }

            val newItem = li.clone().apply { select("> ul, > ol").remove() }
            currentNewList.appendChild(newItem)

            val childNewLists = mutableListOf<Element>()
            val startValue = if (isOl) itemNumber else 1
            processNestedUl(nested, childNewLists, calculateIndentLevel(nested), startValue)
            newLists.addAll(childNewLists)

            currentNewList = createNewList(originalList)
            if (isOl) {
                currentNewList.attr("start", (itemNumber + 1).toString())
            }
            newLists.add(currentNewList)
        }
        // The new lists are inserted as one HTML string before the original, which is then
        // removed.
        originalList.before(newLists.joinToString(separator = "") { it.outerHtml() })
        originalList.remove()
    }

    @JvmStatic
    fun toOuterHtml(element: Element): String = element.outerHtml()

    /**
     * Consecutive items without a deeper list share one new list. An item that has one closes that
     * list, recurses a level deeper and forces a new list for the items after it.
     */
    @JvmStatic
    private fun processNestedUl(
        nestedList: Element,
        resultLists: MutableList<Element>,
        indentLevel: Int,
        parentStart: Int = 1
    ) {
        val isOl = nestedList.tagName() == "ol"
        var currentList: Element? = null
        // Clamped: level 1 gives 2, and level 2 stays 2.
        val newIndentLevel = min(indentLevel + INDENT_LEVEL, MAX_INDENT_LEVEL)
        var itemNumber = 0

        nestedList.children().forEach { li ->
            itemNumber++
            val clonedLi = li.clone()
            val nextUl = clonedLi.select("> ul, > ol").firstOrNull()

            if (currentList == null) {
                currentList = createNewList(nestedList).apply {
                    addClass("ql-indent-$indentLevel")
                    if (isOl) attr("start", itemNumber.toString())
                }
            }

            clonedLi.select("> ul, > ol").remove()
            clonedLi.addClass("ql-indent-$indentLevel")
            currentList?.appendChild(clonedLi)
            nextUl?.let {
                resultLists.add(currentList!!)
                val nextStart =
                    if (isOl) parentStart + itemNumber - 1 else 1
                processNestedUl(it, resultLists, newIndentLevel, nextStart)
                currentList = null
            }
        }

        // 避免重复添加
        if (currentList != null && currentList!!.children().let { it.isNotEmpty() }) {
            if (currentList!!.tagName() == "ol" && !currentList!!.hasAttr("start")) {
                currentList!!.attr("start", parentStart.toString())
            }
            resultLists.add(currentList!!)
        }

    }

    /**
     * Copies the tag and every attribute except class.
     */
    @JvmStatic
    private fun createNewList(original: Element): Element {
        val tagName = original.tagName()
        return Element(tagName).apply {
            original.attributes().forEach {
                if (it.key != "class") {
                    attr(it.key, it.value)
                }
            }
        }
    }

    /**
     * Counts li ancestors, clamped to MAX_INDENT_LEVEL; a list directly inside a top-level item
     * gets 1.
     */
    @JvmStatic
    private fun calculateIndentLevel(element: Element): Int {
        var current: Element? = element.parent()
        var level = 0

        while (current != null) {
            if (current.tagName() == "li") {
                level++
            }
            current = current.parent()
        }

        return min(level, MAX_INDENT_LEVEL)
    }
}
