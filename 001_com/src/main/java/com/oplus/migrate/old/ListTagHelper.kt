/*
 * Turns checklist placeholders in note text into list-item markup in two passes. parseCheckItems
 * scans a StringBuilder without changing it. It adds one CheckRange to the list for each "&#3;"
 * (checked) or "&#2;" (unchecked) placeholder, in ascending order of position. The replace methods
 * then splice each range's text into the builder and empty the list. A range's offsets stay valid
 * only while no replacement made before it lies earlier in the text.
 */
package com.oplus.migrate.old

import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

object ListTagHelper {

    private const val PATTERN_FLAG = Pattern.DOTALL

    /**
     * Precompiled matchers for the placeholders; parseCheckItems searches for the raw strings with
     * indexOf instead.
     */
    val PLACEHOLDER_1_PATTERN = Pattern.compile("&#1;", PATTERN_FLAG)
    val PLACEHOLDER_2_PATTERN = Pattern.compile("&#2;", PATTERN_FLAG)
    val PLACEHOLDER_3_PATTERN = Pattern.compile("&#3;", PATTERN_FLAG)

    val EMPTY_PATTERN = Pattern.compile("", PATTERN_FLAG)

    private val NEW_LINE_PATTERN = Pattern.compile("\n", PATTERN_FLAG)
    private val SPACE_PATTERN = Pattern.compile(" ", PATTERN_FLAG)

    /**
     * 查找勾选/未勾选占位符，记录其所在范围及对应的 li 标签文本
     */
    fun parseCheckItems(text: StringBuilder,
                        isCheck: Boolean, rangeList: ArrayList<CheckRange>) {
        val tag = if (isCheck) {
            "&#3;"
        } else {
            "&#2;"
        }

        var pos = text.indexOf(tag)
        while (pos != -1) {
            var endPos = text.indexOf('\n', pos)
            val endPos_li = text.indexOf('<', pos)

            // The item ends at the nearer of the next newline or next '<'. If only one exists,
            // that one is used. With neither, the item runs to the end of the text.
            endPos = if (endPos != -1 && endPos_li != -1) {
                min(endPos, endPos_li)
            } else {
                max(endPos, endPos_li).takeIf { it != -1 } ?: text.length
            }

            // For "&#3;buy milk\nx" the newline is at 12, so toParse is substring(4, 13) = "buy
            // milk\n". The item text becomes "buy milk" and the range is 0..13, taking in the
            // newline. pos + 4 skips the four-character placeholder.
            if (endPos < text.length && text[endPos] == '\n') {
                val toParse = text.substring(pos + 4, ++endPos)
                val itemText = toParse.replace("\n", "")
                val checkTag = if (isCheck) {
                    "checked"
                } else {
                    "unchecked"
                }
                rangeList.add(CheckRange("<li class=\"$checkTag\">$itemText",
                    isCheck, pos, endPos))
            } else {
                // When the item ends at '<' or the end of text, that stop character stays out of
                // both the item text and the range; "&#2;a<br>" gives "a" and range 0..5.
                val itemText = text.substring(pos + 4, endPos)
                val checkTag = if (isCheck) {
                    "checked"
                } else {
                    "unchecked"
                }
                rangeList.add(CheckRange("<li class=\"$checkTag\">$itemText",
                    isCheck, pos, endPos))
            }
            // Searching resumes at the range end, so collected ranges never overlap.
            pos = text.indexOf(tag, endPos)
        }
    }

    fun replaceCheckRanges(note: StringBuilder, rangeList: ArrayList<CheckRange>) {
        // Replacements are applied in list order, so the list must run from highest start to
        // lowest, as the start comparators give. Otherwise each splice that changes length shifts
        // the offsets of the ranges after it.
        for ((index, range) in rangeList.withIndex()) {
            val openTag = if (index == rangeList.size - 1) "" else ""
            val closeTag = if (index == 0) "" else ""

            note.replace(range.start, range.end, openTag + range.text + closeTag)
        }

        // Clearing leaves the list empty for the next parse.
        rangeList.clear()
    }

    /**
     * Applies the same splice-then-clear steps as replaceCheckRanges to ItemRange lists, with the
     * same ordering requirement.
     */
    fun replaceItemRanges(note: StringBuilder, rangeList: ArrayList<ItemRange>) {
        for ((index, range) in rangeList.withIndex()) {
            val openTag = if (index == rangeList.size - 1) "" else ""
            val closeTag = if (index == 0) "" else ""

            note.replace(range.start, range.end, openTag + range.text + closeTag)
        }

        rangeList.clear()
    }

}
