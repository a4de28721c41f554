/*
 * Turns line-based summary text, in which some whole lines are section titles, into styled text,
 * plain text or HTML, and counts the content lines under each title. Each public entry point picks
 * a parse mode and hands the text to parseData. parseData strips <e…> tags and splits the text
 * into lines. It matches each line against the title arrays loaded from resources, and writes a
 * section's heading only when that section's first content line arrives. When the next title or
 * the end of input is reached, it wraps the finished section in a group span. While it runs, it
 * clears ThirdLogNoteManager's paragraph list and adds each content line's length to that
 * manager's paragraphSizes, so it shares state with that singleton.
 */
package com.nearme.note.thirdlog

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import androidx.collection.ArrayMap
import com.nearme.note.MyApplication
import com.nearme.note.util.ConfigUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.spans.BoldStyleSpan
import com.oplus.richtext.core.spans.BulletListSpan
import com.oplus.richtext.core.spans.CheckboxGroupSpan
import com.oplus.richtext.core.spans.NumberListSpan
import com.oplus.richtext.core.spans.OrderedListSpan
import com.oplus.richtext.core.spans.TextSizeSpan
import com.oplus.richtext.core.spans.UnorderedListSpan
import com.oplus.richtext.core.spans.checkbox.CheckBoxSpan

/**
 * ai摘要解析
 */
object ThirdLogSummaryParser {

    private const val TAG = "ThirdLogSummaryParser"
    /**
     * 文本标题
     */
    private val TITLE_ARRAY_TEXT = MyApplication.appContext.resources.getStringArray(R.array.summary_title_array)
    /**
     * 项目符号要点标题
     */
    private val TITLE_ARRAY_BULLET = MyApplication.appContext.resources.getStringArray(R.array.summary_keywords_title_array)

    /**
     * 数字列表标题
     */
    private val TITLE_ARRAY_NUMBER = emptyArray<String>()

    /**
     * 待办标题
     */
    private val TITLE_ARRAY_CHECKBOX = MyApplication.appContext.resources.getStringArray(R.array.summary_todo_title_array)
    /**
     * 段落结束标识
     */
    private val END_OF_PARAGRAPH = MyApplication.appContext.resources.getStringArray(R.array.summary_end_of_paragraph_array)
    /**
     * 需要隐藏的标题
     */
    private val HIDDEN_TITLE_ARRAY = MyApplication.appContext.resources.getStringArray(R.array.summary_keywords_title_array)

    /**
     * 待办标题1
     */
    private val todoTitle = MyApplication.appContext.resources.getString(R.string.summary_todo_title_1)
    /**
     * 待办标题2
     */
    private val todoTitleIsExport = MyApplication.appContext.resources.getString(R.string.summary_todo_title_4)

    /**
     * 只解析文本
     */
    private const val PARSE_TYPE_TEXT = 1

    /**
     * 解析文本，生成html
     */
    private const val PARSE_TYPE_HTML_TITLE = 2

    /**
     * 解析文本，并解析标签
     */
    private const val PARSE_TYPE_HTML_CONTENT = 3

    /**
     * 待办事项
     */
    const val FLAG_DETECT_CHECKBOX = 4

    /**
     * 项目符号要点列表
     */
    const val FLAG_DETECT_BULLET = 2

    /**
     * 文本段落
     */
    private const val FLAG_DETECT_TEXT = 1

    /**
     * 数字
     */
    private const val FLAG_DETECT_NUMBER = 3

    /**
     * Title lines with this flag never change preTitleFlag, so it is never stored as the current
     * section.
     */
    private const val FLAG_DETECT_END = 5

     /**
      * Serialises the editable's spans through HtmlStandardParser, then appends an opening "<p>"
      * to the result.
      */
     fun parseToHtml(editable: Editable): String {
        val builder = StringBuilder("")
        HtmlStandardParser.appendHtml(builder, editable)
        val html = builder.append("<p>").toString()
        return html
    }

    /**
     * The statistics map is filled inside parseData; the last-content string parseData returns is
     * dropped here.
     */
    fun parseToSpan(
        source: String, onlyProcessTitle: Boolean = false, isFinal: Boolean
    ): Pair<SpannableStringBuilder, ArrayMap<String, Int>> {
        val parseType = if (onlyProcessTitle) PARSE_TYPE_HTML_TITLE else PARSE_TYPE_HTML_CONTENT
        val statisticsDataMap = ArrayMap<String, Int>()
        val pair = parseData(source, parseType, statisticsDataMap, isFinal)
        return Pair(pair.first, statisticsDataMap)
    }

    /**
     * PARSE_TYPE_TEXT adds no spans, so toString yields headings and lines separated by newlines.
     */
    fun parseToText(
        source: String, isFinal: Boolean
    ): Pair<String, ArrayMap<String, Int>> {
        val statisticsDataMap = ArrayMap<String, Int>()
        val pair = parseData(source, PARSE_TYPE_TEXT, statisticsDataMap, isFinal)
        return Pair(pair.first.toString(), statisticsDataMap)
    }

    fun parseToHtml(
        source: String,
        onlyProcessTitle: Boolean = false,
        isFinal: Boolean = false,
        cardUrl: String = "",
        forAnimation: Boolean = false,
        todoList: ArrayList<String>? = null
    ): Triple<String, ArrayMap<String, Int>, String> {
        val parseType = if (onlyProcessTitle) PARSE_TYPE_HTML_TITLE else PARSE_TYPE_HTML_CONTENT
        val statisticsDataMap = ArrayMap<String, Int>()
        val dataPair = parseData(source, parseType, statisticsDataMap, isFinal, todoList)
        val spannableStringBuffer = dataPair.first
        if (isFinal) {
            // Every heading and content line ends with "\n", so a finished result always has one
            // trailing newline to remove; only that one is deleted.
            if (spannableStringBuffer.endsWith("\n")) {
                // 最后会加上行结束
                spannableStringBuffer.delete(spannableStringBuffer.length -1, spannableStringBuffer.length)
            }
        }
        val builder = StringBuilder("<div class=\"summary\">")
        HtmlStandardParser.appendHtml(builder, spannableStringBuffer)
        if (cardUrl.isNotEmpty()) {
            builder.append("<div>$cardUrl</div>")
        }
        if (isFinal) {
            builder.append("<br />")
        }

        builder.append("</div>")
        return Triple(builder.toString(), statisticsDataMap, dataPair.second)
    }

    /**
     * Tells whether the text ends in a tag that may still be incomplete, optionally followed by
     * one newline. The first pattern accepts endings "<", "</" or "<e"; the second accepts "<e",
     * "</e", "<e12", "</e3>" and similar.
     */
    fun isTextEndWithEntityTag(source: String): Boolean {
        val pattern1 = "[\\s\\S]*<[/e]?(\\n)?"
        return pattern1.toRegex().matches(source) || "[\\s\\S]*<(/)?e\\d*(>)?(\\n)?".toRegex().matches(source)
    }

    private fun parseData(
        source: String, parseType: Int, statisticsDataMap: ArrayMap<String, Int>, isFinal: Boolean, todoList: ArrayList<String>? = null
    ): Pair<SpannableStringBuilder, String> {
        // Runs before any line is handled; the paragraphSizes updates further down add to the
        // existing values rather than replacing them.
        ThirdLogNoteManager.getInstance().clearParagraphList()
        // Removes every <e>, </e>, <eN> or </eN> tag after trimming, e.g. "<e1>Summary：</e1>"
        // becomes "Summary：", so tags never reach title matching.
        val label = Regex("<(/)?e\\d*>").replace(source.trim(), "")
        val lines = label.split("\n").toMutableList()
        val hashMap: MutableMap<String, String> = LinkedHashMap()
        val resources = MyApplication.appContext.resources
        val aiSummaryNew = resources.getString(R.string.ai_summary_new)
        for (string in resources.getStringArray(R.array.summary_title_array)) {
            hashMap[string] = aiSummaryNew
        }
        val contentTodoItems = resources.getString(R.string.content_todo_items)
        for (string2 in resources.getStringArray(R.array.summary_todo_title_array)) {
            hashMap[string2] = contentTodoItems
        }
        // A first line that starts with this prefix is split in two: the prefix becomes its own
        // line at index 0, where it can match as a title, and the rest stays as the second line.
        if (lines.isNotEmpty() && lines[0].startsWith("\u603b\u7ed3\uff1a")) {
            lines[0] = lines[0].replaceFirst("\u603b\u7ed3\uff1a", "")
            lines.add(0, "\u603b\u7ed3\uff1a")
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseData: match special title: ${lines.size}")
        }
        val spannableStringBuilder = SpannableStringBuilder()
        // nextContentStart marks where the current section's content begins, for its group span.
        // isTitleAdded makes the heading appear once per section, and only if the section has
        // content.
        var nextContentStart = 0
        var isTitleAdded = false
        var bulletCount = 0
        var checkboxCount = 0
        var preTitleFlag: Int? = null
        var lastContent = ""
        var preTitle = ""
        lines.forEachIndexed { index, line ->
            var currentLine = line.trim()
            if (currentLine.isNotEmpty()) {
                // Full-width colons are removed before matching, e.g. "Summary：" becomes
                // "Summary".
                val title = currentLine.replace("：", "")
                // 非最终结果的最后一行可能是尚未完整的标题，暂不处理
                if (!isFinal && index == lines.size - 1) {
                    for (item in TITLE_ARRAY_TEXT) {
                        if (item.contains(title)) {
                            return@forEachIndexed
                        }
                    }

                    for (item in TITLE_ARRAY_BULLET) {
                        if (item.contains(title)) {
                            return@forEachIndexed
                        }
                    }

                    for (item in TITLE_ARRAY_NUMBER) {
                        if (item.contains(title)) {
                            return@forEachIndexed
                        }
                    }

                    for (item in TITLE_ARRAY_CHECKBOX) {
                        if (item.contains(title)) {
                            return@forEachIndexed
                        }
                    }

                    for (item in END_OF_PARAGRAPH) {
                        if (item.contains(title)) {
                            return@forEachIndexed
                        }
                    }
                }
                // Exact match, checked in this order, so a string present in several arrays takes
                // the first flag.
                val titleFlag: Int? = when {
                    TITLE_ARRAY_TEXT.contains(title) -> FLAG_DETECT_TEXT
                    TITLE_ARRAY_BULLET.contains(title) -> FLAG_DETECT_BULLET
                    TITLE_ARRAY_NUMBER.contains(title) -> FLAG_DETECT_NUMBER
                    TITLE_ARRAY_CHECKBOX.contains(title) -> FLAG_DETECT_CHECKBOX
                    END_OF_PARAGRAPH.contains(title) -> FLAG_DETECT_END
                    else -> null
                }
                if (titleFlag == null) {
                    if (ConfigUtils.isExport && todoTitleIsExport == preTitle && currentLine.isNotEmpty() && !currentLine[0].isDigit()) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "export parseData: __filter withoutTodo")
                        return@forEachIndexed
                    }
                    // For list sections, a leading number with "." or "。" is stripped, e.g. "2.
                    // call back" becomes "call back". Then everything from the first "**" to the
                    // last "**" is removed.
                    if (preTitleFlag == FLAG_DETECT_BULLET || preTitleFlag == FLAG_DETECT_NUMBER || preTitleFlag == FLAG_DETECT_CHECKBOX) {
                        currentLine = "^[0-9]*[.。]".toRegex().replace(currentLine, "").trim()
                        currentLine = "\\*\\*.*\\*\\*".toRegex().replace(currentLine, "").trim()
                    }
                    // This branch handles a section's first kept line. A line that is a prefix of
                    // a placeholder (even the empty string left after stripping) is dropped, and
                    // isTitleAdded stays false, so the next line is checked again.
                    if (preTitleFlag != null && preTitle.isNotEmpty() && !isTitleAdded) {
                        if (todoTitleIsExport == preTitle && ("None".startsWith(currentLine) || "xxx".startsWith(
                                currentLine,
                                ignoreCase = true
                            ))
                        ) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "export parseData: __filter withoutTodo")
                            return@forEachIndexed
                        }
                        if (todoTitle == preTitle && ("没有待办事项。".startsWith(currentLine) || "无".startsWith(currentLine))) {
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseData: __filter withoutTodo")
                            return@forEachIndexed
                        }
                        // Sections after the first are separated by " \n".
                        if (spannableStringBuilder.isNotEmpty()) {
                            spannableStringBuilder.append(" \n")
                        }
                        // The heading text comes from hashMap, falling back to the colon-stripped
                        // title. It gets bold and size spans except in text mode, and runCatching
                        // wraps the size span.
                        if (!HIDDEN_TITLE_ARRAY.contains(preTitle)) {
                            var title2 = hashMap[preTitle]
                            if (title2 == null) {
                                title2 = preTitle
                            }
                            NoteLoggers.untitledLogger.log(
                                3,
                                TAG,
                                "parseData: add title, flag=$preTitleFlag, hideTitle=false"
                            )
                            val start = spannableStringBuilder.length
                            spannableStringBuilder.append("$title2\n")
                            val end = spannableStringBuilder.length
                            if (parseType != PARSE_TYPE_TEXT) {
                                spannableStringBuilder.setSpan(BoldStyleSpan(), start, end, 33)
                                runCatching {
                                    spannableStringBuilder.setSpan(TextSizeSpan("1.0625".toFloat()), start, end, 33)
                                }
                            }
                        }
                        // Content starts after the heading, so the group span added later leaves
                        // the heading out.
                        nextContentStart = spannableStringBuilder.length
                        isTitleAdded = true
                    } else {
                        NoteLoggers.untitledLogger.log(
                            3,
                            TAG,
                            "parseData: add title, flag=$preTitleFlag, hideTitle=true"
                        )
                    }
                    if (preTitleFlag != FLAG_DETECT_CHECKBOX) {
                        if (preTitleFlag == FLAG_DETECT_BULLET) {
                            bulletCount++
                        }
                    } else {
                        todoList?.add(currentLine)
                        checkboxCount++
                    }
                    statisticsDataMap[preTitle] = statisticsDataMap[preTitle]?.plus(1) ?: 1
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseData: add content, titleFlag=$preTitleFlag")
                    // Only content mode adds a span to each line; the other modes append the line
                    // as it is.
                    if (parseType != PARSE_TYPE_HTML_CONTENT) {
                        spannableStringBuilder.append(currentLine + "\n")
                    } else {
                        processHtmlParagraphContent(spannableStringBuilder, preTitleFlag, currentLine)
                    }
                    // Indices 0, 1 and 2 add up the lengths of text, bullet and checkbox lines
                    // after stripping. Number lines and lines before any title are not counted.
                    var textLength = currentLine.length
                    val thirdLogNoteManager = ThirdLogNoteManager.getInstance()
                    when (preTitleFlag) {
                        FLAG_DETECT_BULLET -> {
                            thirdLogNoteManager.paragraphSizes[1] = thirdLogNoteManager.paragraphSizes[1] + textLength
                        }
                        FLAG_DETECT_CHECKBOX -> {
                            thirdLogNoteManager.paragraphSizes[2] = thirdLogNoteManager.paragraphSizes[2] + textLength
                        }
                        FLAG_DETECT_TEXT -> {
                            thirdLogNoteManager.paragraphSizes[0] = thirdLogNoteManager.paragraphSizes[0] + textLength
                        }
                    }
                    // Only lines that reach this point count, so filtered lines and title lines
                    // never become lastContent.
                    lastContent = currentLine
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseData: find title, flag=$titleFlag, preFlag=$preTitleFlag")
                    // On a new title, the previous section's lines get a group span. The new
                    // title's count starts at 0, and a repeated title resets its own count.
                    if (titleFlag != FLAG_DETECT_END) {
                        if (preTitleFlag != null && parseType == PARSE_TYPE_HTML_CONTENT) {
                            processHtmlParagraphGroup(spannableStringBuilder, preTitleFlag, nextContentStart)
                        }
                        nextContentStart = spannableStringBuilder.length
                        statisticsDataMap[title] = 0
                        preTitle = title
                        preTitleFlag = titleFlag
                        isTitleAdded = false
                    }
                }
            }
        }
        // These totals are written into the same map as the per-title counts, under the flag
        // numbers as keys.
        statisticsDataMap["2"] = bulletCount
        statisticsDataMap["4"] = checkboxCount
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bulletCount=$bulletCount, checkboxCount=$checkboxCount")
        // The last section has no following title, so its group span is added here.
        if (preTitleFlag != null && parseType == PARSE_TYPE_HTML_CONTENT) {
            processHtmlParagraphGroup(spannableStringBuilder, preTitleFlag, nextContentStart)
        }
        return Pair(spannableStringBuilder, lastContent)
    }

    /**
     * Spans the appended line including its newline. Text sections and lines before any title get
     * no span.
     */
    private fun processHtmlParagraphContent(
        spannableBuilder: SpannableStringBuilder,
        titleFlag: Int?,
        content: String
    ) {
        val paragraphStart = spannableBuilder.length
        spannableBuilder.append("$content\n")
        val paragraphEnd = spannableBuilder.length

        // 根据段落类型添加相应的span
        val paragraphSpan = when (titleFlag) {
            FLAG_DETECT_BULLET -> BulletListSpan()
            FLAG_DETECT_NUMBER -> NumberListSpan()
            FLAG_DETECT_CHECKBOX -> CheckBoxSpan()
            else -> null
        }

        paragraphSpan?.let {
            spannableBuilder.setSpan(
                it,
                paragraphStart,
                paragraphEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Spans everything from paragraphStartIndex to the current end, i.e. all content lines of one
     * section. An empty or negative range is skipped, e.g. a title with no kept lines.
     */
    private fun processHtmlParagraphGroup(
        spannableBuilder: SpannableStringBuilder,
        titleFlag: Int?,
        paragraphStartIndex: Int
    ) {
        val paragraphEndIndex = spannableBuilder.length

        // 验证索引有效性
        if (paragraphEndIndex <= paragraphStartIndex || paragraphStartIndex < 0) {
            return
        }

        // 根据标题标志创建段落span
        val paragraphSpan = when (titleFlag) {
            FLAG_DETECT_BULLET -> UnorderedListSpan()
            FLAG_DETECT_NUMBER -> OrderedListSpan()
            FLAG_DETECT_CHECKBOX -> CheckboxGroupSpan()
            else -> null
        }

        // 应用段落span
        paragraphSpan?.let {
            spannableBuilder.setSpan(
                it,
                paragraphStartIndex,
                paragraphEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
