/*
 * Converts markdown-style AI output, which may still be arriving, into note HTML, or into plain
 * text when onlyPlainText is set. parse splits the content into lines and joins runs of
 * pipe-enclosed rows into one table entry. It then sends each line through parseAttachTag and on
 * to parseMarkdownStyles, which tries heading, unordered list, table, divider and finally
 * paragraph handling, stopping at the first handler that accepts the line. Inline styles come from
 * the parseBSStyle chain. Unordered list items collect across lines in the instance's currentInUL
 * and currentListGroup state, and endListStyleIfNeed writes them out when another block starts and
 * at the end of parse. When the last line belongs to an unfinished result (isFinal false), closing
 * markup is held back so a later, longer result can extend it.
 */
package com.nearme.note.activity.richedit.aigc

import android.text.TextUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.aikit.manager.AiKitSupportManager
import java.util.UUID
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps per-call list state on the instance; parse clears it before returning, so one instance can
 * be reused for successive results.
 */
class AIGCTextResultParser {
    companion object {
        private const val TAG = "AIGCRewriteResultParser"

        private const val INDEX_1 = 1
        private const val INDEX_2 = 2
        private const val INDEX_3 = 3
        /**
         * Change in leading spaces before "- " between consecutive list items that moves the
         * nesting level by one; for example, indents 0 then 2 go from level 0 to level 1, while 0
         * then 1 stay on the same level.
         */
        private const val MARKDOWN_LIST_LEVEL_BLANK_COUNT = 2
        /**
         * Upper bound for a list item's level; endListStyleIfNeed gives an indent class only to
         * levels 1 and 2.
         */
        private const val UL_MAX_LEVEL = 3
        private const val PLACEHOLDER = ""
        private const val PLACEHOLDER1 = ""

        private const val HTML_TODO_L = "[ "
        private const val HTML_TODO_CHECKED_L = ""
        private const val HTML_BOLD_START = ""
        private const val HTML_BOLD_END = ""
        private const val HTML_H1_START = ""
        private const val HTML_H1_END = ""
        private const val HTML_H2_START = ""
        private const val HTML_H2_END = ""
        private const val HTML_H3_START = ""
        private const val HTML_H3_END = ""
        private const val HTML_U_START = ""
        private const val HTML_U_END = ""
        private const val HTML_LI = ""
        private const val HTML_UL_START = ""
        private const val HTML_UL_END = ""
        private const val HTML_U_START_1 = ""
        private const val HTML_U_END_1 = ""
        private const val HTML_U_START_2 = ""
        private const val HTML_P_START = ""
        private const val HTML_P_END = ""
        private const val PLAIN_LI = ""
        /**
         * Inserted in place of PLACEHOLDER1 in each list item's template to indent items on levels
         * 1 and 2.
         */
        private const val HTML_CLASS_LEVEL_ONE = " class=\"ql-indent-1\""
        private const val HTML_CLASS_LEVEL_TWO = " class=\"ql-indent-2\""
        private const val HTML_HL_START = "`"
        /**
         * Each backtick is swapped alternately for this opening span and the closing span below in
         * parseHLStyle.
         */
        private const val HTML_HL_START_LEFT = "<span style=background-color:rgba(255,240,73,0.50)>"
        private const val HTML_HL_START_END = "</span>"

        private const val HTML_LI_START = ""

        private const val HTML_STRIKE_THROUGH_START = ""
        private const val HTML_STRIKE_THROUGH_END = ""

        /**
         * Only a line that is exactly this string is treated as a divider; other DIVIDER_REGEX
         * matches are handled in parseDividerStyle.
         */
        private const val DIVIDER = "---"
        private const val CLASS_INLINE = "inline"
        /**
         * Used in place of PLACEHOLDER as the paragraph opener when the paragraph is on the first
         * line of the result.
         */
        private const val HTML_P_INLINE_START = "<p class=\"inline\">"

        private const val HTML_BLOCKQUOTE_START = "<blockquote>"
        private const val HTML_BLOCKQUOTE_END = "</blockquote>"

        /**
         * Heading prefixes checked in insertion order, because mapOf keeps that order. The first
         * element of each pair has PLACEHOLDER replaced by the heading text, and the second is the
         * closing markup. The bare "#" entries come last so that "##x" matches "##" before "#" and
         * is not read as an H1 with the text "#x"; "####" headings reuse the H3 markup.
         */
        private val HEAD_REGEX_MAP: Map<String, Pair<String, String>> =
            mapOf(
                "# " to Pair("$HTML_H1_START$PLACEHOLDER", HTML_H1_END),
                "## " to Pair("$HTML_H2_START$PLACEHOLDER", HTML_H2_END),
                "### " to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END),
                "#### " to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END),
                "####" to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END),
                "###" to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END),
                "##" to Pair("$HTML_H2_START$PLACEHOLDER", HTML_H2_END),
                "#" to Pair("$HTML_H1_START$PLACEHOLDER", HTML_H1_END))
        /**
         * Variant used when AiKitSupportManager reports AI kit support; only the space-separated
         * prefixes are listed, so "#Title" is not treated as a heading here.
         */
        private val HEAD_REGEX_MAP_AIKIT: Map<String, Pair<String, String>> =
            mapOf(
                "# " to Pair("$HTML_H1_START$PLACEHOLDER", HTML_H1_END),
                "## " to Pair("$HTML_H2_START$PLACEHOLDER", HTML_H2_END),
                "### " to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END),
                "#### " to Pair("$HTML_H3_START$PLACEHOLDER", HTML_H3_END))

        /**
         * Used both as the row prefix and as the cell separator when tables are split.
         */
        private const val HTML_TABLE_START = "|"
        /**
         * Unordered list prefix; only this form is grouped by parseULStyle, and "* " and "+ "
         * lines are not grouped there.
         */
        private const val UL = "- "
        private const val UL_1_STAR = "* "

        private const val UL_2_ADD = "+ "
        private const val HTML_TODO_1_L = "- [ "
        private const val HTML_TODO_CHECKED_1_L =
            ""

        private const val HTML_TODO_2_L = "* [ "
        private const val HTML_TODO_CHECKED_2_L =
            ""

        private const val HTML_TODO_3_L = "+ [ "
        private const val HTML_TODO_CHECKED_3_L =
            ""

        private const val BOLD = "**"
        private const val STRIKE_THROUGH = "~~"
        private const val HTML_HIGH_LIGHT = "`"

        private const val HTML_TODO = "[ ]"
        private const val HTML_TODO_CHECKED =
            ""

        private const val HTML_TODO_1 = "- [ ]"
        private const val HTML_TODO_CHECKED_1 =
            ""

        private const val HTML_TODO_2 = "* [ ]"
        private const val HTML_TODO_CHECKED_2 =
            ""

        private const val HTML_TODO_3 = "+ [ ]"
        private const val HTML_TODO_CHECKED_3 =
            ""

        /**
         * All patterns here are compiled lazily on first use, so the cost is paid only by the
         * parse paths that need them.
         */
        private val TODO_REGEX: Pattern by lazy { todoRegexInitializer() }

        @JvmStatic
        fun todoRegexInitializer(): Pattern = Pattern.compile("")
        private val TODO_CHECKED_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        private val HIGH_LIGHT_REGEX: Pattern by lazy { highLightRegexInitializer() }

        @JvmStatic
        fun highLightRegexInitializer(): Pattern = Pattern.compile("")

        private val U_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        private val TABLE_REGEX_LINE: Pattern by lazy {
            Pattern.compile("")
        }

        private val TABLE_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        private val IMAGE_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        private val REFERENCES_REGEX: Pattern by lazy { getReferencesRegex() }

        private val OL_REGEX: Pattern by lazy { getOlRegex() }

        private val NUMBER_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        private val DIVIDER_REGEX: Pattern by lazy {
            Pattern.compile("")
        }

        /**
         * Splits a line around attachment tags in parseAttachTag; patterns 1 to 4 below are tried,
         * in that order, to cut off a partial tag at the end of an unfinished result.
         */
        internal val ATTACH_TAG_REGEX: Pattern by lazy { getAttachTagRegex() }
        private val ATTACH_TAG_REGEX1: Pattern by lazy { Pattern.compile("") }
        private val ATTACH_TAG_REGEX2: Pattern by lazy { getAttachTagRegex2() }
        private val ATTACH_TAG_REGEX3: Pattern by lazy { getAttachTagRegex3() }
        private val ATTACH_TAG_REGEX4: Pattern by lazy { attachTagRegex4Initializer() }

        @JvmStatic
        fun attachTagRegex4Initializer(): Pattern = Pattern.compile("")

        /** The lazy bodies of the reference, ordered-list and attachment tag patterns. */
        @JvmStatic
        fun getReferencesRegex(): Pattern = Pattern.compile("")

        @JvmStatic
        fun getOlRegex(): Pattern = Pattern.compile("")

        @JvmStatic
        fun getAttachTagRegex(): Pattern = Pattern.compile("")

        @JvmStatic
        fun getAttachTagRegex2(): Pattern = Pattern.compile("")

        @JvmStatic
        fun getAttachTagRegex3(): Pattern = Pattern.compile("")

        /** A new, empty list group. */
        @JvmStatic
        fun lazyValueProvider(): ArrayList<LIItem> = ArrayList()
    }

    /**
     * Items of the unordered list being built, held until endListStyleIfNeed writes and clears
     * them.
     */
    private val currentListGroup: ArrayList<LIItem> by lazy { lazyValueProvider() }

    /** Runs one parse step between the interval logger's start and end marks. */
    private inline fun <T> intervalLogger(block: () -> T): T {
        NoteLoggers.intervalLogger.start()
        return block().also { NoteLoggers.intervalLogger.end { TAG } }
    }

    /**
     * Set by parseULStyle when an item is grouped; endListStyleIfNeed writes output only while
     * this is true and the group is non-empty.
     */
    private var currentInUL: Boolean = false

    /**
     * text is already inline-styled, level ranges from 0 to UL_MAX_LEVEL, and blankCount is the
     * index of "- " in the untrimmed line, which parseULStyle compares against the previous item
     * to change the level.
     */
    data class LIItem(val text: String, val level: Int, val blankCount: Int)

    private fun checkResultStartString(resultString: String = ""): Pair<Boolean, String> {
        return when {
            resultString.startsWith(HTML_TODO) -> Pair(false, HTML_TODO)
            resultString.startsWith(HTML_TODO_1) -> Pair(false, HTML_TODO_1)
            resultString.startsWith(HTML_TODO_2) -> Pair(false, HTML_TODO_2)
            resultString.startsWith(HTML_TODO_3) -> Pair(false, HTML_TODO_3)
            resultString.startsWith(HTML_TODO_CHECKED) -> Pair(true, HTML_TODO_CHECKED)
            resultString.startsWith(HTML_TODO_CHECKED_1) -> Pair(true, HTML_TODO_CHECKED_1)
            resultString.startsWith(HTML_TODO_CHECKED_2) -> Pair(true, HTML_TODO_CHECKED_2)
            resultString.startsWith(HTML_TODO_CHECKED_3) -> Pair(true, HTML_TODO_CHECKED_3)
            else -> {
                Pair(false, "")
            }
        }
    }

    /**
     * Lets parseTableStyle consume a pipe-started line that TABLE_REGEX did not match, so that
     * line appends nothing instead of falling through to paragraph handling.
     */
    private fun checkStartForTable(trimLine: String): Boolean {
        if (TextUtils.isEmpty(trimLine)) {
            return false
        }
        val startArray = listOf(HTML_TABLE_START)
        return startArray.any { trimLine.startsWith(it) }
    }

    private fun checkStartForToDo(trimLine: String): Boolean {
        if (TextUtils.isEmpty(trimLine)) {
            return false
        }
        val startArray =
            listOf(
                HTML_TODO_L,
                HTML_TODO_CHECKED_L,
                HTML_TODO_1_L,
                HTML_TODO_CHECKED_1_L,
                HTML_TODO_2_L,
                HTML_TODO_CHECKED_2_L,
                HTML_TODO_3_L,
                HTML_TODO_CHECKED_3_L,
            )
        // Both the trimmed and the untrimmed opener are accepted, because callers pass lines that
        // may or may not still end in a space.
        return startArray.any { trimLine == it.trim() || trimLine == it }
    }

    private fun checkStartForUL(trimLine: String): Boolean {
        if (TextUtils.isEmpty(trimLine)) {
            return false
        }
        val startArray =
            listOf(
                "",
                HTML_TODO_1_L,
                HTML_TODO_1,
                HTML_TODO_1,
                HTML_TODO_2,
                HTML_TODO_1,
                HTML_TODO_CHECKED_1,
                HTML_TODO_CHECKED_2,
                HTML_TODO_CHECKED_3,
                HTML_TODO_1_L,
                HTML_TODO_CHECKED_1_L,
                HTML_TODO_2_L,
                HTML_TODO_CHECKED_2_L,
                HTML_TODO_3_L,
                HTML_TODO_CHECKED_3_L,
            )
        // Each prefix is trimmed before the startsWith check, so the check does not depend on
        // whether a trailing space is present.
        return startArray.any { trimLine.startsWith(it.trim()) }
    }

    /**
     * Writes the pending list and clears the list state. isLiInLastLine is true only for the call
     * at the end of parse; combined with an unfinished result, it leaves the last item and the
     * list unclosed so later text can continue them.
     */
    private fun endListStyleIfNeed(
        newContent: StringBuilder,
        isLiInLastLine: Boolean,
        isFinal: Boolean,
        onlyPlainText: Boolean,
    ) {
        // A call made when no list is open only clears state, which is why every non-list handler
        // can call this first without checking.
        if (currentInUL && currentListGroup.isNotEmpty()) {
            if (onlyPlainText) {
                currentListGroup.forEachIndexed { index, item ->
                    newContent.append(PLAIN_LI)
                    newContent.append(item.text)
                    // The newline is left off only for the final item of an unfinished result, so
                    // that item can grow with the next chunk.
                    if (!(index == currentListGroup.size - 1 && isLiInLastLine && !isFinal)) {
                        newContent.append("\n")
                    }
                }
            } else {
                val itemListStr =
                    StringBuilder().apply {
                        currentListGroup.forEachIndexed { index, item ->
                            val liStr =
                                if (index == currentListGroup.size - 1 && isLiInLastLine && !isFinal)
                                    // Only the still-open last item uses HTML_LI; every other item
                                    // uses the PLACEHOLDER template.
                                    HTML_LI
                                else PLACEHOLDER
                            val classStr =
                                when (item.level) {
                                    1 -> HTML_CLASS_LEVEL_ONE
                                    2 -> HTML_CLASS_LEVEL_TWO
                                    else -> PLACEHOLDER
                                }
                            // The class string is substituted before the text, so text that
                            // happens to contain PLACEHOLDER1 is never touched by the class
                            // replacement.
                            this.append(liStr.replace(PLACEHOLDER1, classStr).replace(PLACEHOLDER, item.text))
                        }
                    }.toString()
                newContent.append(HTML_UL_START.replace(PLACEHOLDER, itemListStr))
                // The list is closed unless its last item is still open; an open list is closed by
                // a later call made with isLiInLastLine false.
                if (!isLiInLastLine || isFinal) {
                    newContent.append(HTML_UL_END)
                }
            }
        }
        // Cleared unconditionally, so the next list starts again at level 0.
        currentInUL = false
        currentListGroup.clear()
    }

    private fun isEnclosedByPipe(text: String): Boolean {
        // A row counts as table content when the regex matches or when the line both starts and
        // ends with "|"; for example, "| a | b |" counts but "| a" does not.
        return text.matches(Regex("")) || (text.startsWith("|") && text.endsWith("|"))
    }

    /**
     * Splits a line at attachment tags. Text before each tag is parsed as a non-final fragment,
     * each tag ends any open list and is copied out in HTML mode, and the text after the last tag
     * is parsed with the line's real isLastLine. For example, "a<tag>b" parses "a", appends the
     * tag, then parses "b".
     */
    private fun parseAttachTag(
        line: String,
        isFirstLine: Boolean,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
        isBlockquote: Boolean,
    ) {
        val matcher = ATTACH_TAG_REGEX.matcher(line)
        var lastTagEnd = 0
        var find = false
        var isFirstChild = true
        val newLine = line
        while (matcher.find()) {
            find = true
            val start = matcher.start()
            val end = matcher.end()
            val currLine = line.substring(lastTagEnd, start)
            // Text between adjacent tags is empty and skipped; isFirstLine is passed on only for
            // the fragment before the first tag.
            if (currLine.isNotEmpty()) {
                parseMarkdownStyles(
                    currLine,
                    isFirstChild && isFirstLine,
                    false,
                    isFinal,
                    newContent,
                    onlyPlainText,
                    isBlockquote,
                )
            }
            // In plain-text mode tags are dropped entirely, and the open list is not ended here.
            if (!onlyPlainText) {
                endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
                val replaceTag = matcher.group().replace("", "!")
                newContent.append(replaceTag)
            }
            lastTagEnd = end
            isFirstChild = false
        }
        var lastLine =
            if (find) {
                line.substring(lastTagEnd)
            } else {
                newLine
            }
        // A line that ends with a tag has nothing left to parse.
        if (find && lastLine.isEmpty()) {
            return
        }
        // At the end of an unfinished result, the remainder is cut at the first partial-tag
        // pattern that matches, so a tag still being received is not rendered as text.
        if (isLastLine && !isFinal) {
            val patternList =
                listOf(ATTACH_TAG_REGEX1, ATTACH_TAG_REGEX2, ATTACH_TAG_REGEX3, ATTACH_TAG_REGEX4)
            for (index in 0..3) {
                val matcherLastPart = patternList[index].matcher(lastLine)
                if (matcherLastPart.find()) {
                    lastLine = lastLine.substring(0, matcherLastPart.start())
                    break
                }
            }
        }
        // isFirstChild is still true only when no tag was found, so a remainder after a tag is
        // never treated as the first line.
        parseMarkdownStyles(
            lastLine,
            isFirstLine && isFirstChild,
            isLastLine,
            isFinal,
            newContent,
            onlyPlainText,
            isBlockquote,
        )
    }

    /**
     * Applies inline styles. Bold markers are handled first, then the result passes through
     * parseUStyle, parseTodoStyle, parseHLStyle and parseStrikethroughStyle in that order. ignore
     * is true for headings and for plain text, and in that case bold markers are replaced by
     * PLACEHOLDER instead of markup.
     */
    private fun parseBSStyle(
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
        ignore: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean = false,
    ): String {
        var isBoldRepacedStart = false
        // 基于不要修改原始字符串的原则，先国宝补全处理
        var tempBoldItemLine = StringBuilder(trimLine.replace("\\*", ""))
        var searchBoldStartIndex = 0
        // Each "**" alternates between opening and closing; for example, "a **b** c **d" yields
        // open, close, open, leaving "d" inside an unclosed bold.
        do {
            val startBoldIndex =
                tempBoldItemLine.indexOf(BOLD, searchBoldStartIndex)
            if (startBoldIndex < 0) {
                break
            }
            isBoldRepacedStart = !isBoldRepacedStart
            tempBoldItemLine.replace(
                startBoldIndex,
                startBoldIndex + 2,
                if (ignore) PLACEHOLDER
                else if (isBoldRepacedStart) HTML_BOLD_START else HTML_BOLD_END,
            )
            // Searching continues after the replaced position in the builder; the +2 steps past
            // the marker length, not past the inserted markup.
            searchBoldStartIndex = startBoldIndex + 2
        } while (true)
        // A bold left open is closed only when the line is complete; on the last line of an
        // unfinished result it stays open so the next chunk can continue it.
        if ((!isLastLine || isFinal) && isBoldRepacedStart && !ignore) {
            tempBoldItemLine.append(HTML_BOLD_END)
        }

        // After bold handling, every remaining single "*" is removed and any PLACEHOLDER text is
        // turned into "*".
        val handleLeftLine =
            tempBoldItemLine
                .toString()
                .replace("*", "")
                .replace(PLACEHOLDER, "*") // 若后续还希望保留一个* 号
        return intervalLogger { parseUStyle(handleLeftLine, isLastLine, isFinal) }.run {
            intervalLogger { parseTodoStyle(this, isLastLine, isFinal, newContent, onlyPlainText) }
                .run {
                    intervalLogger { parseHLStyle(this, isLastLine, isFinal) }.run {
                        intervalLogger { parseStrikethroughStyle(this, isLastLine, isFinal) }.run {
                            this
                        }
                    }
                }
        }
    }

    /**
     * Returns true when the line was consumed as a divider or held back. An empty last line is
     * consumed so it produces no empty paragraph. Any open list is ended before the divider check.
     */
    private fun parseDividerStyle(
        trimLine: String,
        isFirstLine: Boolean,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
    ): Boolean {
        if (isLastLine && trimLine.isEmpty()) {
            return true
        }
        endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
        val matcher = DIVIDER_REGEX.matcher(trimLine)
        val isMatches = matcher.find()
        if (isMatches) {
            // Only an exact "---" is a divider; it closes the preceding paragraph, but only
            // between other lines.
            if (trimLine == DIVIDER) {
                if (!isFirstLine && !isLastLine) {
                    newContent.append(if (onlyPlainText) "\n" else HTML_P_END)
                }
                return true
            } else if (isLastLine && !isFinal) {
                return true
            }
            return false
        }
        return false
    }

    /**
     * Each backtick alternates between the highlight span opener and the closer; for example, "`a`
     * b `c" highlights "a" and opens a highlight for "c", which is closed here only when the line
     * is complete.
     */
    private fun parseHLStyle(line: String, isLastLine: Boolean, isFinal: Boolean): String {
        val builder = StringBuilder(line)
        var searchStartIndex = 0
        var isStartHighLightTagReplace = false
        do {
            val startHighLightTagIndex = builder.indexOf(HTML_HIGH_LIGHT, searchStartIndex)
            if (startHighLightTagIndex < 0) {
                break
            }
            isStartHighLightTagReplace = !isStartHighLightTagReplace
            builder.replace(
                startHighLightTagIndex,
                startHighLightTagIndex + 1,
                if (isStartHighLightTagReplace) HTML_HL_START_LEFT else HTML_HL_START_END,
            )
            searchStartIndex = startHighLightTagIndex + 1
        } while (true)
        if ((!isLastLine || isFinal) && isStartHighLightTagReplace) {
            builder.append(HTML_HL_START_END)
        }
        return builder.toString()
    }

    /** 解析标题 */
    private fun parseHeadStyle(
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
    ): Boolean {
        // The set of heading prefixes depends on whether AI kit support is reported at call time.
        val map = if (AiKitSupportManager.isSupportAiKitApp()) HEAD_REGEX_MAP_AIKIT else HEAD_REGEX_MAP
        for ((key, value) in map) {
            // The first prefix in map order that the line starts with wins. The text after it is
            // trimmed, and a heading with no text yet, such as "## " while still arriving, is
            // consumed with no output.
            if (trimLine.startsWith(key)) {
                val itemString = trimLine.substring(key.length)
                val trimItemString = itemString.trim()
                if (trimItemString.isNotEmpty()) {
                    endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
                    val boldStyleString =
                        parseBSStyle(trimItemString, isLastLine, isFinal, true, newContent, onlyPlainText)
                    if (onlyPlainText) {
                        newContent.append(boldStyleString)
                    } else {
                        newContent.append(value.first.replace(PLACEHOLDER, boldStyleString))
                        // The heading's closing markup is added only once the line is complete.
                        if (!isLastLine || isFinal) {
                            newContent.append(value.second)
                        }
                    }
                    if (onlyPlainText && (!isLastLine || isFinal)) {
                        newContent.append("\n")
                    }
                }
                return true
            }
            // A line made only of hashes, such as "##", is consumed: any open list is ended and
            // nothing else is written.
            if (key.trim() == trimLine) {
                endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
                return true
            }
        }
        return false
    }

    /**
     * Runs the block handlers in a fixed order: heading, then list, then table, then divider, and
     * finally paragraph. Each step runs only if every earlier one returned false. The order
     * matters; for example, "- # x" is not a heading because only the trimmed line's start is
     * checked, but "# - x" is a heading.
     */
    private fun parseMarkdownStyles(
        line: String,
        isFirstLine: Boolean,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
        isBlockquote: Boolean,
    ) {
        val trimLine = line.trim()
        return intervalLogger {
                val isParseHeadStyleSuccessfully =
                    parseHeadStyle(trimLine, isLastLine, isFinal, newContent, onlyPlainText)
                if (isParseHeadStyleSuccessfully) {
                    true
                } else {
                    return@intervalLogger parseULStyle(
                        line,
                        trimLine,
                        isLastLine,
                        isFinal,
                        newContent,
                        onlyPlainText,
                    )
                }
            }
            .run {
                if (this) {
                    this
                } else {
                    intervalLogger {
                        return@intervalLogger parseTableStyle(
                            line,
                            trimLine,
                            isLastLine,
                            isFinal,
                            newContent,
                            onlyPlainText,
                        )
                    }
                }
            }
            .run {
                if (this) {
                    this
                } else {
                    intervalLogger {
                        return@intervalLogger parseDividerStyle(
                            trimLine,
                            isFirstLine,
                            isLastLine,
                            isFinal,
                            newContent,
                            onlyPlainText,
                        )
                    }
                }
            }
            .run {
                if (!this) {
                    parseOtherParagraphStyle(
                        trimLine,
                        isFirstLine,
                        isLastLine,
                        isFinal,
                        newContent,
                        onlyPlainText,
                        isBlockquote,
                    )
                }
            }
    }

    /**
     * Writes a normal paragraph, prefixing a blockquote in HTML mode when the line began with ">".
     * Any open list is ended first. Closing paragraph and blockquote markup is added only when the
     * line is complete.
     */
    private fun parseOtherParagraphStyle(
        trimLine: String,
        isFirstLine: Boolean,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
        isBlockquote: Boolean,
    ) {
        // An empty trailing line of a still-arriving result would otherwise leave an empty
        // paragraph.
        if (isLastLine && trimLine.isEmpty()) {
            // 最后一行空行，不处理
            return
        }
        endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
        if (!onlyPlainText) {
            if (isBlockquote) {
                newContent.append(HTML_BLOCKQUOTE_START)
            }
            // A line that OL_REGEX finds a match in always opens with PLACEHOLDER, even on the
            // first line.
            if (OL_REGEX.matcher(trimLine).find()) {
                newContent.append(PLACEHOLDER)
            } else if (NUMBER_REGEX.matcher(trimLine).find()) {
                if (!isLastLine || isFinal) {
                    newContent.append(
                        if (isFirstLine) HTML_P_INLINE_START else PLACEHOLDER
                    )
                } else {
                    return
                }
            } else {
                // The first line of the result opens with the inline paragraph start; later lines
                // use PLACEHOLDER.
                newContent.append(
                    if (isFirstLine) HTML_P_INLINE_START else PLACEHOLDER
                )
            }
        }
        if (trimLine.isNotEmpty()) {
            // ignore is set to onlyPlainText, so bold markers produce markup only in HTML mode.
            newContent.append(parseBSStyle(trimLine, isLastLine, isFinal, onlyPlainText, newContent, onlyPlainText))
        }
        if (!isLastLine || isFinal) {
            newContent.append(if (onlyPlainText) "\n" else HTML_P_END)
            if (!onlyPlainText && isBlockquote) {
                newContent.append(HTML_BLOCKQUOTE_END)
            }
        }
    }

    /**
     * Handles strikethrough the same way parseBSStyle handles bold: each "~~" alternates between
     * opening and closing, and an unclosed run is closed only when the line is complete.
     * Afterwards single "~" characters are removed and PLACEHOLDER becomes "~"; for example,
     * "~~a~~ ~b" strikes "a" and leaves "b" without its tilde.
     */
    private fun parseStrikethroughStyle(
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
    ): String {
        // 基于不要修改原始字符串的原则，先国宝补全处理
        val builder = StringBuilder(trimLine.replace("\\~", ""))
        var isStrikethroughRepacedStart = false
        var searchBoldStartIndex = 0
        do {
            val startBoldIndex = builder.indexOf(STRIKE_THROUGH, searchBoldStartIndex)
            if (startBoldIndex < 0) {
                break
            }
            isStrikethroughRepacedStart = !isStrikethroughRepacedStart
            builder.replace(
                startBoldIndex,
                startBoldIndex + 2,
                if (isStrikethroughRepacedStart) HTML_STRIKE_THROUGH_START
                else HTML_STRIKE_THROUGH_END,
            )
            searchBoldStartIndex = startBoldIndex + 2
        } while (true)
        if ((!isLastLine || isFinal) && isStrikethroughRepacedStart) {
            builder.append(HTML_STRIKE_THROUGH_END)
        }
        return builder.toString().replace("~", "").replace(PLACEHOLDER, "~")
    }

    /**
     * Builds an HTML table from a block that parse has already joined into one entry with embedded
     * newlines. It returns true when the line was consumed, even if the block yielded no table
     * markup.
     */
    private fun parseTableStyle(
        line: String,
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
    ): Boolean {
        if (trimLine.isEmpty()) {
            return false
        }
        return intervalLogger {
            // While a result is still arriving, its last entry is never rendered as a table, so a
            // growing table is not drawn half-finished.
            if (isLastLine && !isFinal) {
                false
            } else {
                val matcher = TABLE_REGEX.matcher(line)
                if (matcher.find()) {
                    val tableRegexBuilder = StringBuilder()
                    // Group 1 is treated as the header row, group 2 must be present for any
                    // output, and group 3 holds the remaining rows separated by newlines.
                    val tableName = matcher.group(INDEX_1)
                    val tableFirstLine = matcher.group(INDEX_2)
                    val tableRemainLineContent = matcher.group(INDEX_3)
                    val remainLineContentList = tableRemainLineContent?.split("\n")
                    // The header row loses its first and last character and is split on "|"; for
                    // example, "| A | B |" gives the cells "A" and "B" after trimming.
                    val theadContent =
                        tableName?.substring(1, tableName.length - 1)?.split(HTML_TABLE_START)
                    if (!theadContent.isNullOrEmpty() && tableFirstLine != null) {
                        // A fresh random id is generated on every call, so parsing the same table
                        // twice gives different attachid values.
                        tableRegexBuilder.append("<table attachid=\"${UUID.randomUUID().toString()}\">")
                        tableRegexBuilder.append("<tbody><tr>")
                        theadContent.forEach { tableRegexBuilder.append("${it.trim()}") }
                        tableRegexBuilder.append("")
                        if (!remainLineContentList.isNullOrEmpty()) {
                            remainLineContentList.forEach tr@{
                                // Rows that are empty or do not start with "|" are skipped,
                                // without stopping the rows after them.
                                if (TextUtils.isEmpty(it) || !it.startsWith(HTML_TABLE_START)) {
                                    return@tr
                                }
                                // Each row is cut the same way as the header, so rows are expected
                                // to be enclosed by pipes on both ends.
                                val tdContentList =
                                    it.substring(1, it.length - 1)
                                        .split(HTML_TABLE_START)
                                tableRegexBuilder.append("")
                                tdContentList.forEach { td ->
                                    tableRegexBuilder.append("${td.trim()}")
                                }
                                tableRegexBuilder.append("")
                            }
                        }
                        tableRegexBuilder.append("<tbody></table>")
                    }
                    intervalLogger { newContent.append(tableRegexBuilder) }
                    true
                } else {
                    // With no TABLE_REGEX match, a pipe-started line is still consumed and
                    // produces no output.
                    checkStartForTable(trimLine)
                }
            }
        }
    }

    private fun parseTodoStyle(
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
    ): String {
        val builder = StringBuilder(trimLine)
        return intervalLogger {
                try {
                    if (checkStartForToDo(trimLine)) {
                        builder.clear()
                        builder.toString()
                    } else {
                        val htmlLi = StringBuilder("<ul data-type=\"taskList\">")
                        // The boolean of the pair selects the checked or unchecked form and the
                        // string is the marker to remove.
                        val checkResultPair = checkResultStartString(trimLine)
                        val checkWrongString = checkResultPair.second
                        val isChecked = checkResultPair.first
                        val todoListMarkdown = checkWrongString
                        if (TextUtils.isEmpty(todoListMarkdown)) {
                            return@intervalLogger builder.toString()
                        }
                        val sourceLineString =
                            trimLine.substring(todoListMarkdown.length)
                        // A marker with nothing after it yields an empty string, so no empty task
                        // is written.
                        if (sourceLineString.isEmpty() || sourceLineString.isBlank()) {
                            builder.clear()
                            builder.toString()
                        } else {
                            val checkedAttach = if (isChecked) "checked=\"checked\"" else ""
                            // replace removes every occurrence of the marker in the line, not only
                            // the leading one.
                            val result = trimLine.replace(todoListMarkdown, "")
                            val todoTypeMarkdown = checkResultPair.toString()
                            intervalLogger {
                                htmlLi.append(
                                    "<li data-type=\"taskItem\" data-checked=\"$isChecked\" data-item-font-size=\"1rem\" blockselected=\"false\">" +
                                            "<label><input type=\"checkbox\" $checkedAttach><span></span></label><div>" +
                                            "<p blockselected=\"false\">${result}"
                                )
                            }
                            // The task item's closing markup is added only when the line is
                            // complete, so a still-arriving task stays open.
                            if (!isLastLine || isLastLine && isFinal) {
                                htmlLi.append("")
                            }
                            // Any list open from earlier lines is written before this task's HTML
                            // is returned to the caller.
                            endListStyleIfNeed(newContent, false, isFinal, onlyPlainText)
                            intervalLogger {
                                builder.clear()
                                builder.append(htmlLi)
                                builder.toString()
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    NoteLoggers.general.d(TAG, "parseTodoStyle error: $throwable")
                    builder.toString()
                }
            }
            .run { this }
    }

    /**
     * Handles lines starting with "- ". Plain items are collected into currentListGroup with a
     * nesting level; items for which checkStartForUL is true are written directly. Returns false
     * only for lines without the prefix, so the next handler can try them.
     */
    private fun parseULStyle(
        line: String,
        trimLine: String,
        isLastLine: Boolean,
        isFinal: Boolean,
        newContent: StringBuilder,
        onlyPlainText: Boolean,
    ): Boolean {
        // A lone "-" is consumed with no output and leaves any open list open.
        if (trimLine == UL.trim() || trimLine == UL) {
            // 对于单独的-字符串，直接不处理
        } else if (trimLine.startsWith(UL)) {
            val listContent = trimLine.substring(UL.length)
            if (listContent.isEmpty() || listContent.isBlank()) {
                // 仅仅是无序列表的标记，无内容
                return true
            }
            val boldStyleString =
                parseBSStyle(listContent, isLastLine, isFinal, onlyPlainText, newContent, onlyPlainText)

            if (!checkStartForUL(trimLine)) {
                currentInUL = true
                // The position of "- " in the untrimmed line gives its indentation; for a line
                // starting with spaces, that is the number of leading spaces.
                val blankCount = line.indexOf(UL)
                // 此时line中的-是markdown中的-
                if (currentListGroup.isEmpty()) {
                    currentListGroup.add(
                        LIItem(boldStyleString, 0, blankCount)
                    )
                } else {
                    // The level changes by at most one step per item. For example, indents 0, 2,
                    // 4, 1 give levels 0, 1, 2, 1, because the drop from 4 to 1 lowers the level
                    // by one and never below 0.
                    var currentLevel: Int = currentListGroup.last().level
                    val lastBlankCount = currentListGroup.last().blankCount
                    when {
                        blankCount - lastBlankCount >= MARKDOWN_LIST_LEVEL_BLANK_COUNT -> {
                            currentLevel++
                            currentLevel = min(currentLevel, UL_MAX_LEVEL)
                        }
                        blankCount - lastBlankCount <= -MARKDOWN_LIST_LEVEL_BLANK_COUNT -> {
                            currentLevel--
                            currentLevel = max(0, currentLevel)
                        }
                        else -> {
                            // 不做处理
                        }
                    }
                    currentListGroup.add(LIItem(boldStyleString, currentLevel, blankCount))
                }
            } else {
                // Items matched by checkStartForUL skip grouping; their styled text is appended at
                // once.
                newContent.append(boldStyleString)
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Returns the line unchanged in both branches; the U_REGEX check only decides whether the
     * interval logger wraps the call.
     */
    private fun parseUStyle(line: String, isLastLine: Boolean, isFinal: Boolean): String {

        if (U_REGEX.matcher(line).find()) {
            return line
        }

        return intervalLogger { line }
    }

    private fun replaceHtmlEscapeCharacterForAiText(text: String): Pair<String, Boolean> {
        var s = text
        // The blockquote flag comes from the original text, so only a line whose very first
        // character is ">" counts; " > a" does not.
        val isStartsWithSymbolGt = text.startsWith(">")
        if (isStartsWithSymbolGt) {
            s = s.replaceFirst(">", "")
        }
        // After the leading ">" is handled, every "&", "<" and ">" in the line is replaced.
        s = s.replace("&", "")
        s = s.replace("<", "")
        s = s.replace(">", "")
        return Pair(s, isStartsWithSymbolGt)
    }

    private fun reset() {
        currentInUL = false
        currentListGroup.clear()
    }

    /**
     * Converts one whole result. isFinal false means more text may follow, so open constructs on
     * the last line stay open. All list state is written out and reset before returning.
     */
    fun parse(content: String, onlyPlainText: Boolean, isFinal: Boolean): String {
        val lines = content.split("\n")
        if (lines.isEmpty()) {
            return content
        }
        val newContent = StringBuilder()
        val newLines = ArrayList<String>()
        val tbbContentCache = StringBuilder()
        intervalLogger {
            // Table joining happens only when TABLE_REGEX finds a table anywhere in the content;
            // otherwise the lines are used as split.
            if (TABLE_REGEX.matcher(content).find()) {
                lines.forEach { line ->
                    if (isEnclosedByPipe(line)) {
                        tbbContentCache.append(line + "\n")
                    } else {
                        if (tbbContentCache.isNotEmpty()) {
                            // The trailing newline from the last buffered row is removed so the
                            // joined block ends on its last row.
                            newLines.add(tbbContentCache.removeTrailingNewline().toString())
                            tbbContentCache.setLength(0)
                        }
                        newLines.add(line)
                    }
                }
                // A table that ends the finished result has no line after it to flush it.
                if (isFinal && tbbContentCache.isNotEmpty()) {
                    newLines.add(tbbContentCache.removeTrailingNewline().toString())
                }
            } else {
                newLines.clear()
                newLines.addAll(lines)
            }
        }.run {
            intervalLogger {
                // isFirstLine and isLastLine refer to positions in newLines, so a joined table
                // counts as one line.
                newLines.forEachIndexed { index, line ->
                    val result = replaceHtmlEscapeCharacterForAiText(line)
                    val newLine = result.first
                    // Lines that are empty after escaping are skipped without ending an open list,
                    // so list items separated by blank lines stay in one list.
                    if (newLine.isNotEmpty()) {
                        val isBlockquote = result.second
                        parseAttachTag(
                            newLine,
                            index == 0,
                            index == newLines.size - 1,
                            isFinal,
                            newContent,
                            onlyPlainText,
                            isBlockquote,
                        )
                    }
                }
            }
        }
        // The final write-out passes isLiInLastLine = true, so the last list item stays open until
        // the result is final.
        endListStyleIfNeed(newContent, true, isFinal, onlyPlainText)
        // Clears list state so the next parse call on this instance starts fresh.
        reset()
        return newContent.toString()
    }

    /**
     * 只删除末尾连续的换行符（\n 或 \r），不影响中间内容。
     */
    fun StringBuilder.removeTrailingNewline(): StringBuilder {
        // Being declared inside the class, this extension can be used only within the class scope;
        // for example, it turns "a\r\n\n" into "a".
        if (isEmpty()) return this
        var i = length - 1
        while (i >= 0 && (this[i] == '\n' || this[i] == '\r')) {
            i--
        }
        return if (i >= 0) {
            // 删除 i+1 到 length 之间的字符
            replace(i + 1, length, "")
        } else {
            // 整个字符串全是换行符，全部删除
            clear()
        }
    }
}
