/*
 * Collects list items while HTML is parsed, then uses them to place spans and build labels. All
 * state lives in this singleton and persists between calls. listChildrenByLevel builds a tree:
 * each level's list holds LiData items, plus the list of the next level down nested inside its
 * parent. itemStack holds items still open. While parsing, openItem and closeItem record each
 * item's text range, and markRestart flags renumbering. Afterwards, applyItemSpans and
 * generateListLabels walk a level list recursively.
 */
package com.oplus.richtext.core.html

import android.text.Spanned
import android.util.ArrayMap
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.spans.AttributesSpan
import kotlin.math.min

internal object HtmlListTracker {
    val listTypes = ArrayMap<Int, String>()
    val listChildrenByLevel = ArrayMap<Int, ArrayList<Any>?>()
    val itemStack = ArrayList<Any>()

    /**
     * A null editable only fixes the end and keeps the item on the stack. openItem uses this to
     * cut a parent short at a nested child's start. An end of 0 means not yet set, so an end fixed
     * earlier survives the later real close.
     */
    fun closeItem(
        editable: TextNode?,
        textEnd: Int,
    ) {
        if (itemStack.isEmpty()) return
        val item = itemStack.last() as LiData
        if (editable != null) {
            itemStack.remove(item)
        }
        if (item.end == 0) {
            item.end = textEnd
        }
        item.text = editable?.subSequence(item.start, item.end).toString()
    }

    fun openItem(
        level: Int,
        textStart: Int,
        atts: HtmlAttributes
    ) {
        val listType = listTypes[level] ?: ""
        // The first item at a level creates that level's list and nests it in the parent level's
        // list. This is how the tree gets its shape.
        if (listChildrenByLevel[level] == null) {
            val parentListSubItems = ArrayList<Any>()
            listChildrenByLevel[level] = parentListSubItems
            if (level > 0) {
                listChildrenByLevel[level - 1]?.add(parentListSubItems)
            }
        }
        // When the open item is shallower, its range ends where the nested item begins.
        if (itemStack.isNotEmpty() && (itemStack.last() as LiData).level < level) {
            closeItem(null, textStart)
        }
        val item = LiData("", level, listType, textStart, 0, atts)
        listChildrenByLevel[level]?.add(item)
        itemStack.add(item)
        // Clearing the deeper level makes the next deeper item start a new sublist under this
        // item. Without it, that item would join the previous sibling's sublist.
        if (listChildrenByLevel[level + 1] != null) {
            listChildrenByLevel[level + 1] = null
        }
    }

    /**
     * Flags the last ordered item (type empty) at this level so numbering starts again after it.
     * An empty tag or an empty level does nothing.
     */
    fun markRestart(
        level: Int,
        tag: String,
    ) {
        if (tag == "") return
        val subItems = listChildrenByLevel[level]
        if (subItems.isNullOrEmpty()) return
        var last: LiData? = null
        subItems.forEach {
            if (it is LiData && it.type == "") {
                last = it
            }
        }
        last?.restartNumbering = true
    }

    /**
     * Attaches an enabled AttributesSpan to every item with a non-empty range inside the text,
     * recursing into nested lists. Any exception from setSpan is swallowed.
     */
    fun applyItemSpans(
        editable: TextNode,
        list: ArrayList<Any>,
    ) {
        for (child in list) {
            if (child is LiData) {
                if (child.start >= editable.length ||
                    child.end > editable.length ||
                    child.start >= child.end
                ) {
                    continue
                }
                val span = AttributesSpan(child.atts)
                span.enabled = true
                runCatching {
                    editable.setSpan(span, child.start, min(child.end, editable.length), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            } else if (child is ArrayList<*>) {
                applyItemSpans(editable, child as ArrayList<Any>)
            }
        }
    }

    /**
     * Emits an indent and number label per item, with a separate counter for each nested list.
     * Levels 0 and 1 get 0 and 1 tabs. Level 2 and up get level minus 2 tabs, so level 3 gets 1
     * tab.
     */
    fun generateListLabels(
        list: ArrayList<Any>,
        data: ArrayList<InsertData>,
    ) {
        if (list.isEmpty()) {
            return
        }
        var numIndex = 1
        val sb = StringBuilder()
        list.forEach { child ->
            when (child) {
                is LiData -> {
                    sb.clear()
                    val itemNestedNum = if (child.level >= 2) {
                        child.level - 2
                    } else {
                        child.level
                    }
                    if (itemNestedNum > 0) {
                        repeat(itemNestedNum) {
                            sb.append("\u0009")
                        }
                    }
                    val isOrdered = child.type == ""
                    // Unordered items get only the indent.
                    sb.append(if (isOrdered) "$numIndex. " else "")
                    if (isOrdered) {
                        numIndex++
                    }
                    // The reset comes after this item's label. For ordered items A, B (restart)
                    // and C, the labels are "1. ", "2. " and "1. ".
                    if (child.restartNumbering) {
                        numIndex = 1
                    }
                    data.add(InsertData(child.start, child.end, sb.toString()))
                }
                is ArrayList<*> -> {
                    generateListLabels(child as ArrayList<Any>, data)
                }
            }
        }
    }
}
