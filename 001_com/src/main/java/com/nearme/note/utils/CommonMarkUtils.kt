package com.nearme.note.utils

import com.oplus.note.logger.NoteLoggers
import java.util.UUID
import org.commonmark.Extension
import org.commonmark.ext.autolink.AutolinkExtension
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.ext.task.list.items.TaskListItemsExtension
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.safety.Safelist

object CommonMarkUtils {
    private const val TAG = "CommonMarkUtils"
    /**
     * Five characters, the length of "</li>", used to cut out exactly one closing list-item tag.
     */
    private const val CLOSING_LI_TAG_LENGTH = "</li>".length

    // Regular expressions for different syntax types
    private val HEADING_REGEX = Regex("^#{1,6}\\s+.+", RegexOption.MULTILINE)
    private val BOLD_REGEX = Regex("\\*\\*.+?\\*\\*|__.+?__")
    private val ITALIC_REGEX = Regex("(?<!\\*)\\*(?!\\*).+?(?<!\\*)\\*(?!\\*)|(?<!_)_(?!_).+?(?<!_)_(?!_)")
    private val STRIKETHROUGH_REGEX = Regex("~~.+?~~")
    /**
     * Matches a run of numbers joined by '*', each optionally signed with '-', '$' or the
     * full-width yen sign, such as "10*5", "-3.5*2" or "$4*2*3". A single number with no '*' never
     * matches.
     */
    private val MATH_MULTIPLY_REGEX = Regex("([\\-\uFFE5$]?\\d+(?:\\.\\d+)?)(?:\\*[\\-\uFFE5$]?\\d+(?:\\.\\d+)?)+")
    /**
     * Same pattern with ".*" on both sides, so matches() accepts a whole line that contains a
     * product anywhere, e.g. "total 10*5 items".
     */
    private val MATH_REGEX =
        Regex(".*([\\-\uFFE5$]?\\d+(?:\\.\\d+)?)(?:\\*[\\-\uFFE5$]?\\d+(?:\\.\\d+)?)+.*")
    /**
     * A fenced block or one inline code span. Backtick pairs with nothing between them do not
     * count as inline code.
     */
    private val CODE_REGEX = Regex("```[\\s\\S]*?```|`[^`]+`")
    private val CODE_BLOCK_REGEX = Regex("```[\\s\\S]*?```")
    private val INLINE_CODE_REGEX = Regex("`[^`]+`")
    private val LINK_REGEX = Regex("\\[.+?\\]\\(.+?\\)|\\[.+?\\]\\[.+?\\]")
    private val IMAGE_REGEX = Regex("!\\[.*?\\]\\(.+?\\)")
    private val LIST_REGEX = Regex("^\\s*[-*+]\\s+.+|^\\s*\\d+\\.\\s+.+", RegexOption.MULTILINE)
    private val UNORDERED_LIST_REGEX = Regex("^\\s*[-*+]\\s+.+", RegexOption.MULTILINE)
    private val ORDERED_LIST_REGEX = Regex("^\\s*\\d+\\.\\s+.+", RegexOption.MULTILINE)
    private val BLOCKQUOTE_REGEX = Regex("^\\s*>\\s+.+", RegexOption.MULTILINE)
    /**
     * Three or more '-', '*' or '_' alone on a line. "***" and "---" also look like list or
     * emphasis markers to the other patterns.
     */
    private val HORIZONTAL_RULE_REGEX = Regex("^\\s*[-*_]{3,}\\s*$", RegexOption.MULTILINE)
    private val TABLE_REGEX = Regex("^\\s*\\|.+\\|\\s*$", RegexOption.MULTILINE)
    /**
     * A single character from this set is enough for isPossiblyMarkdown, so ordinary text such as
     * "a-b" or "(x)" counts.
     */
    private val MARKDOWN_CHARS = setOf('#', '*', '_', '`', '[', ']', '(', ')', '>', '-', '+', '~', '|')

    /**
     * Keys are the custom tag names written in the text; values become the span class in
     * processCustomTags. containsCustomTags and preprocessHeaders test against the keys, so new
     * tags must be added here.
     */
    private val customTags =
        mapOf(
            "tRed" to "red",
            "hRed" to "hred",
            "uDefault" to "udefault",
            // 可以继续添加其他标签映射
        )

    private val extensions: List<Extension> = listOf(
        TablesExtension.create(),
        StrikethroughExtension.create(),
        TaskListItemsExtension.create(),
        AutolinkExtension.create()
    )

    // The markdown parser uses CommonMark's extension system
    private val parser = Parser
        .builder()
        .extensions(extensions)
        .build()
    private val renderer = HtmlRenderer.builder()
        .softbreak("")
        .escapeHtml(false)
        .extensions(extensions)
        .build()

    // Elements and attributes kept in the rendered HTML
    private val renderedHtmlSafelist: Safelist = Safelist.relaxed()
        .addTags("hr", "del", "s", "input")
        .addAttributes(":all", "class")
        .addAttributes("input", "type", "checked", "disabled")
        .addAttributes("td", "align")
        .addAttributes("th", "align")
        .removeProtocols("img", "src", "http", "https")
        .preserveRelativeLinks(true)

    @JvmStatic
    fun containsCustomTags(text: String?): Boolean {
        // With null, an empty string or no configured tags there is nothing to find, so the answer
        // is false.
        if (text.isNullOrEmpty() || customTags.isEmpty()) return false

        // 遍历检测所有自定义标签
        return customTags.keys.any { tagName ->
            text.contains("<$tagName>") || text.contains("</$tagName>")
        }
    }

    @JvmStatic
    fun convertToTipTap(mdHtml: String?): String {
        if (mdHtml == null) {
            return ""
        }
        return kotlin.runCatching {
        // Pretty printing is off, so jsoup adds no newlines or indentation that would become text
        // in the editor.
        val outputSettings = org.jsoup.nodes.Document.OutputSettings().apply {
            prettyPrint(false)
            indentAmount(0)
        }
        val doc = Jsoup.parse(mdHtml)
        doc.outputSettings(outputSettings)

        // These class names come from formatRawText, which marks checkbox list items "checked" or
        // "unchecked".
        val taskTypes = mapOf("unchecked" to "false", "checked" to "true")
        taskTypes.forEach { (type, checked) ->
            doc.select("li.$type").forEach { li ->
                li.attr("data-type", "taskItem")
                li.attr("data-checked", checked)
                val classList = li.classNames().toMutableSet()
                classList.remove(type)
                li.classNames(classList)
                // The parent list is tagged as a task list once for each task item. Setting the
                // same attribute again has no further effect.
                li.parent()?.attr("data-type", "taskList")
                li.select("p:empty").remove() // 移除空段落
            }
        }
        // 然后处理其他属性迁移
        doc.select("[class~=ql-indent-\\d+]").forEach { element ->
            val indentClass = element.classNames()
                .firstOrNull { it.startsWith("ql-indent-") }
            if (indentClass != null) {
                val indentLevel = indentClass.removePrefix("ql-indent-")
                // "ql-indent-2" becomes text-indent="2"; the level is copied as a string and not
                // checked.
                element.attr("text-indent", indentLevel)
                // 移除 class 属性
                val classNames = element.classNames().toMutableSet()
                classNames.remove(indentClass)
                element.classNames(classNames)
            }
        }

        // 处理表格属性
        doc.select("table").forEach { table ->
            table.attr("attachid", UUID.randomUUID().toString())
        }
        // 只包含一张图片且没有自身文字的段落，用图片替换该段落
        doc.select("p").forEach { p ->
            val childrenImg = p.children()
            // Only paragraphs whose single child element is an image qualify. ownText() then rules
            // out paragraphs that also hold loose text.
            if (childrenImg.size == 1 && childrenImg.first()?.tagName() == "img") {
                val img = childrenImg.first()
                val text = p.ownText()
                if (text.trim().isEmpty()) {
                    img?.let {
                        // The clone takes the paragraph's place, which leaves the paragraph
                        // detached; the remove() below then has nothing left to do.
                        p.replaceWith(it.clone())
                    }
                    p.remove()
                }
            }
        }
        // Line breaks are stripped from the serialized body, so text nodes lose their newlines as
        // well.
        doc.body().html().replace("\n","").replace("\r","")
        }.getOrElse {
            // On any exception the input is returned unchanged rather than a partial conversion.
            mdHtml
        }
    }


    /**
     * 以非格式化方式输出 HTML，并合并相邻的引用块和重复嵌套的 <ul> 标签
     * @param html 输入的HTML字符串
     * @return 格式化后的HTML字符串
     */
    @JvmStatic
    private fun ensureListItemsWrappedWithoutP(html: String): String {
        // jsoup wraps the fragment in html/body, so only the body's inner HTML is read back.
        val doc = Jsoup.parse(html)
        val out = doc.outputSettings()
        out.prettyPrint(false)
        out.indentAmount(0)
        // Joining "</blockquote><blockquote>" merges neighbouring quotes into one, and the two
        // list replacements collapse one level of doubled <ul> nesting. This is plain string
        // replacement, so it only works while the output has no newlines or spaces between tags.
        val content = doc.body().html().replace("\n", "")
            .replace("</blockquote><blockquote>","")
            .replace("</ul></ul>", "</ul>")
            .replace("<ul><ul>", "<ul>")
            .trim()
        return content
    }

    /**
     * 遍历 Document，将表格从 UL 或 OL 的 LI 中提取出来，
     * 并插入到所在列表之后，恢复层级：
     * 表格是表格，列表项是列表项。
     */
    @JvmStatic
    private fun extractTablesFromLists(doc: Document) {
        // 如果文档中没有表格，直接返回
        if (doc.select("table").isEmpty()) {
            // A document with no tables skips the walk over every list.
            return
        }
        // 遍历所有无序列表和有序列表，处理其中的表格
        doc.select("ul").toList().forEach { list ->
            handleTableInList(list)
        }
        // Lists are copied with toList() first because handleTableInList inserts and removes
        // siblings while the loop runs.
        doc.select("ol").toList().forEach { list -> handleTableInList(list) }
    }



    @JvmStatic
    fun extractText(markdown: String?): String {
        if (markdown.isNullOrEmpty()) {
            return ""
        }
        return kotlin.runCatching {
            // 1. 先把 markdown -> html
            val html = toHtml(markdown)
            // 2. 清洗掉 html 标签，只保留纯文字
            val cleanText = Jsoup.clean(html, "", Safelist.none(), Document.OutputSettings().prettyPrint(false))
            val trimmed = cleanText.replace("&nbsp;", " ")
            // Each run of whitespace becomes a single space, so "a\n\n b" gives "a b".
            Regex("\\s+").replace(trimmed, " ").trim()
        }.getOrElse {
            // If rendering fails, the raw Markdown is returned as the text.
            markdown
        }
    }
    @JvmStatic
    fun formatRawText(html: String, aigenerating: Boolean = false): String {
        if (html.isEmpty()) {
            return html
        }
        val doc = Jsoup.parse(html)
        doc.outputSettings().apply {
            prettyPrint(false)
            indentAmount(0)
        }
        // strong/em are renamed to b/i, the tags this output format expects.
        doc.select("strong").forEach { it.tagName("b") }
        doc.select("em").forEach { it.tagName("i") }
        doc.select("h1").forEach {
            it.tagName("p")
            it.attr("multi-heading", "1")
        }
        doc.select("h2").forEach {
            it.tagName("p")
            it.attr("multi-heading", "2")
        }
        doc.select("h3").forEach {
            it.tagName("p")
            it.attr("multi-heading", "3")
        }
        // Only three heading levels are kept: h4 to h6 are all mapped to level 3.
        doc.select("h4").forEach {
            it.tagName("p")
            it.attr("multi-heading", "3")
        }
        doc.select("h5").forEach {
            it.tagName("p")
            it.attr("multi-heading", "3")
        }
        doc.select("h6").forEach {
            it.tagName("p")
            it.attr("multi-heading", "3")
        }
        doc.select("hr").forEach {
            it.addClass("hr-style-dashed")
        }
        // The checkbox input is removed and its checked state is kept as a class on the li;
        // convertToTipTap reads this class later.
        doc.select("li:has(input[type=checkbox])").forEach { li ->
            li.select("input[type=checkbox]").first()?.apply {
                this.remove()
                if (this.hasAttr("checked")) {
                    li.addClass("checked")
                } else {
                    li.addClass("unchecked")
                }
            }
        }
        // This returns the whole document, head included, not just the body.
        return doc.html()
    }
    /**
     * 获取 Markdown 文本中包含的语法类型
     * @param text Markdown 文本
     * @return 包含的语法类型列表
     */
    @JvmStatic
    fun getMarkdownSyntaxTypes(text: String?): List<MarkdownSyntaxType> {
        // Blank input returns an empty list. Otherwise every pattern is tested on its own, so one
        // text can report several types, and a type appears in the list order below, not in the
        // order it occurs in the text.
        if (text.isNullOrBlank()) {
            return emptyList()
        }

        val syntaxTypes = mutableListOf<MarkdownSyntaxType>()

        if (HEADING_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.HEADING)
        }

        if (BOLD_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.BOLD)
        }

        if (ITALIC_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.ITALIC)
        }

        if (STRIKETHROUGH_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.STRIKETHROUGH)
        }

        if (CODE_BLOCK_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.CODE_BLOCK)
        }

        if (INLINE_CODE_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.INLINE_CODE)
        }

        if (LINK_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.LINK)
        }

        if (IMAGE_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.IMAGE)
        }

        if (UNORDERED_LIST_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.UNORDERED_LIST)
        }

        if (ORDERED_LIST_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.ORDERED_LIST)
        }

        if (BLOCKQUOTE_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.BLOCKQUOTE)
        }

        if (HORIZONTAL_RULE_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.HORIZONTAL_RULE)
        }

        if (TABLE_REGEX.containsMatchIn(text)) {
            syntaxTypes.add(MarkdownSyntaxType.TABLE)
        }

        return syntaxTypes
    }

    /**
     * 处理列表中的表格：
     * 将 LI 的直接子节点 TABLE 提取出来，插入到列表之后；
     * 第一个含表格的 LI 之后的 LI 移到表格之后新建的同类列表中。
     */
    @JvmStatic
    private fun handleTableInList(list: Element) {
        // Each pass splits the list at its first li with a table. The items after that li move to
        // a new list of the same tag, and the loop then processes that new list.
        var currentElement: Element? = list
        // 循环处理拆分出来的剩余列表
        while (currentElement != null) {
            val childTags = currentElement.children()
            if (childTags.isNullOrEmpty()) {
                break
            }
            val firstLi = childTags.firstOrNull { it.tagName() == "li" }
            if (firstLi == null) {
                break
            }
            // 初始化临时列表，用于暂存提取出来的内容。
            val tempTableList = mutableListOf<Element>()
            val remainderList = mutableListOf<Element>()
            var tableReached = false
            // 遍历当前列表的一级子元素 LI
            currentElement.children().filter { it.tagName() == "li" }.forEach { li ->
                // 若已经找到表格一级 li 之后的那些 li，移动到 miniList 要保留
                if (tableReached) {
                    // Later items are cloned and removed from the original list; after the tables
                    // they are added to miniList as the rest of the list.
                    val liWithoutTable = li.clone()
                    // 处理完该 li 后，从原始位置移除，确保层级正确
                    remainderList.add(liWithoutTable)
                    li.remove()
                    return@forEach
                }
                // 提取 li 的直接子元素 table
                val extracted = li.children().filter { it.tagName() == "table" }
                if (extracted.isNotEmpty()) {
                    // 将表格移动到临时列表，准备稍后插入到原列表之后
                    extracted.forEach {
                        val extractedClone = it.clone()
                        tempTableList.add(extractedClone)
                        // 从原 li 中移除表格，保持 DOM 结构正确
                        it.remove()
                    }
                    // Every item after this one counts as the remainder, even if it also holds a
                    // table. Those tables are handled when the loop reaches the new list.
                    tableReached = true
                    // 移除表格后为空的 li
                    if (li.text().isBlank() && li.children().isEmpty()) {
                        li.remove()
                    }
                }
            }
            // 查找表格 list 的 index，然后在此之后，一一插入提取的 table
            val tableIndex = currentElement.siblingIndex()
            if (tempTableList.isNotEmpty()) {
                tempTableList.forEachIndexed { index, temp ->
                    currentElement?.parent()?.insertChildren(tableIndex + index + 1, temp)
                }
            }
            // 把临时列表安排在刚刚完成的提取的 table 之后
            if (remainderList.isNotEmpty()) {
                val miniList = Element(currentElement.tagName())
                remainderList.forEach {
                    miniList.appendChild(it)
                }
                currentElement.parent()
                    ?.insertChildren(tableIndex + tempTableList.size + 1, miniList)
                currentElement = miniList
            } else {
                currentElement = null
            }
        }
        // 如果此时表格 ul 没有有效的 child，则移除。
        if (list.parent() != null && !list.children().any { it.tagName() == "li" }) {
            list.remove()
        }
    }
    /**
     * Check if the text contains common Markdown image syntax.
     * Example: ![alt text](image_url)
     *
     * @param text The text content to be checked.
     * @return `true` if the text matches the markdown image syntax; `false` otherwise.
     */
    @JvmStatic
    fun hasMarkdownImage(text: String?): Boolean {
        // A null text returns false.
        return text?.contains(IMAGE_REGEX) ?: false
    }

    /**
     * Check if a given text contains CommonMark syntax (any Markdown markers).
     *
     * @param text The text content to be checked.
     * @return `true` if the text contains any CommonMark syntax; `false` otherwise.
     */
    @JvmStatic
    private fun hasMarkdownSyntax(text: String): Boolean {
        // Check for common Markdown elements
        return BOLD_REGEX.containsMatchIn(text) ||
            ITALIC_REGEX.containsMatchIn(text) ||
            HEADING_REGEX.containsMatchIn(text) ||
            LIST_REGEX.containsMatchIn(text) ||
            CODE_REGEX.containsMatchIn(text) ||
            LINK_REGEX.containsMatchIn(text) ||
            BLOCKQUOTE_REGEX.containsMatchIn(text) ||
            STRIKETHROUGH_REGEX.containsMatchIn(text) ||
            TABLE_REGEX.containsMatchIn(text) ||
            HORIZONTAL_RULE_REGEX.containsMatchIn(text)
    }

    /**
     * 判断文本是否看起来像 Markdown 格式
     * @param text 待判断的文本
     * @return 如果像 Markdown 格式返回 true，否则返回 false
     */
    @JvmStatic
    fun isLikelyMarkdown(text: String?): Boolean {
        if (text.isNullOrBlank()) {
            return false
        }
        // 检查常见的 Markdown 语法特征
        if (text.startsWith("#") || // 标题
            text.contains("**") || // 加粗
            text.contains("```") || // 代码块
            text.contains("](") || // 链接
            text.contains("![") || // 图片
            text.lines().any { it.trim().startsWith("-") || it.trim().startsWith("*") || it.trim().startsWith("+") } || // 无序列表
            text.lines().any { it.trim().startsWith(">") } // 引用
        ) {
            return true
        }
        return false
    }

    /**
     * Determines if a given text is CommonMark text by checking for the presence of any syntax markers.
     *
     * @param text The text to check.
     * @return True if the text contains CommonMark syntax, otherwise false.
     */
    @JvmStatic
    fun isMarkdownText(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        // Check if the text contains any CommonMark syntax
        return hasMarkdownSyntax(text)
    }

    /**
     * Checks if the given text consists of multiplication expressions.
     *
     * Returns false if any line is a blockquote or list line, otherwise
     * returns true if every non-empty line contains a multiplication expression like "10*5".
     *
     * @param text The text to check.
     * @return True if the text is a mathematical expression, otherwise false.
     */
    @JvmStatic
    fun isMathExpression(text: String?): Boolean {
        // Fast path: null or blank check
        if (text.isNullOrBlank()) return false

        // Early exit: check if any line is a structured list
        val lines = text.lines()
        for (line in lines) {
            val trimmedLine = line.trim()
            // A line that is a quote or list item means the text is not treated as pure math, even
            // if it holds "2*3".
            if (BLOCKQUOTE_REGEX.matches(trimmedLine) ||
                LIST_REGEX.matches(trimmedLine)
            ) {
                return false
            }
        }

        // Check if all non-empty lines are math expressions
        for (line in lines) {
            if (line.trim().isEmpty()) continue
            // Lines are tested untrimmed; blank lines are skipped.
            if (!MATH_REGEX.matches(line)) {
                return false
            }
        }

        return true
    }

    /**
     * 快速判断是否可能是markdown
     * 只检测特殊标记字符
     */
    @JvmStatic
    fun isPossiblyMarkdown(text: String?): Boolean {
        if (text.isNullOrBlank()) return false
        return text.any { char -> char in MARKDOWN_CHARS }
    }

    /**
     * 处理 Markdown 中引用行的特殊语法
     * - 处理 "> >" 语法，将其转换为转义的 ">"（即用 "\\>" 表示）
     * @param input The markdown input string.
     * @return The processed markdown string.
     */
    @JvmStatic
    private fun preprocessBlockquotes(input: String): String {
        val lines = input.split("\n")
        val result = mutableListOf<String>()

        for (line in lines) {
            val processedLine = when {
                line.startsWith("> ") -> {
                    // 检查是否是 "> >" 的语法模式
                    if (line.length > 2 && line[2] == '>') {
                        // 提取 "> " 后面的内容  ("> >ab" -> ">ab")
                        val remaining = line.substring(2)
                        // 将 "> >text" 转换为 "> \>text"
                        "> \\" + remaining
                    } else {
                        line
                    }
                }
                // Example: ">text" becomes "\>text", so a '>' with no space after it stays literal
                // text and does not start a quote.
                line.startsWith(">") -> {
                    // 处理没有空格的情况 (">text" -> "\>text")
                    "\\" + line
                }
                else -> line
            }
            result.add(processedLine)
        }

        // Splitting and joining on "\n" keeps the number of lines the same.
        return result.joinToString("\n")
    }

    @JvmStatic
    private fun preprocessHeaders(input: String): String {
        // 匹配行首的 # 标题语法（支持多级标题）
        val regex = Regex("^(#{1,6})\\s+(.+)$", RegexOption.MULTILINE)

        // Only headings with custom tags in their content are rewritten, with one space after the
        // hashes; all other lines are kept as they are.
        return regex.replace(input, ::transformMatch)
    }

    /** One heading match of [preprocessHeaders], as it is written back. */
    @JvmStatic
    fun transformMatch(matchResult: MatchResult): CharSequence {
        val hashes = matchResult.groupValues[1]  // #、##、### 等
        val content = matchResult.groupValues[2] // 标题内容

        // 如果内容包含自定义标签，# 与内容之间只保留一个空格
        return if (containsCustomTags(content)) {
            "$hashes $content"
        } else {
            // 不包含自定义标签，保持原样
            matchResult.value
        }
    }

    /**
     * 处理自定义标签，将其转换为对应的 span 标签。
     * @param input The markdown input string.
     * @return The processed markdown string with custom tags converted.
     */
    @JvmStatic
    private fun processCustomTags(input: String): String {
        // 先在markdown解析前预处理标题与自定义标签的空格问题
        var result = preprocessHeaders(input)

        // 处理自定义标签,将 <标签名>、</标签名> 替换为 <span class="类名">、</span>
        customTags.forEach { (tagName, className) ->
            result = result
                .replace("<$tagName>", "<span class=\"$className\">")
                .replace("</$tagName>", "</span>")
        }

        return result
    }

    /**
     * 保护乘法表达式，避免 * 被 Markdown 解析误判为强调语法
     * @param text 原始文本
     * @return 保护后的文本与占位符映射
     */
    @JvmStatic
    private fun protectMultiplicationExpressions(text: String): Pair<String, List<String>> {
        val placeholders = mutableListOf<String>()

        val protectedLines = text.lines().map { line ->
            // 跳过 Markdown 语法行（引用、列表）
            if (BLOCKQUOTE_REGEX.matches(line) || LIST_REGEX.matches(line)) {
                // 对于 Markdown 语法行，只转义需要保护的乘法表达式
                MATH_MULTIPLY_REGEX.replace(line) { match ->
                    match.value.replace("*", "\\*")
                }
            } else {
                // Each product becomes "MATH_EXPR_n", where n is its position in placeholders. The
                // parser sees no '*', and restoreMultiplicationExpressions puts each expression
                // back by the same index.
                MATH_MULTIPLY_REGEX.replace(line) { match ->
                    val expression = match.value
                    val index = placeholders.size
                    placeholders.add(expression)
                    "MATH_EXPR_$index"
                }
            }
        }.joinToString("\n")

        return protectedLines to placeholders
    }

    /**
     * 移除末尾未完成内容的闭合标签，使其可以继续追加内容
     * @param html 输入的HTML字符串
     * @return 处理后的HTML字符串
     */
    @JvmStatic
    private fun removeClosingTags(html: String): String {
        // 检查最后一个块级元素是否为 ordered list
        val lastOrderedListEnd = html.lastIndexOf("</ol>")
        val containsOrderedList = html.contains("<ol>") &&
            listOf("p", "h1", "h2", "h3", "h4", "h5", "h6", "div", "blockquote")
                .none { html.lastIndexOf("</$it>") > lastOrderedListEnd }

        // 如果包含 ordered list，特殊处理
        return if (containsOrderedList) {
            // 使用 lastIndexOf 查找最后一个 </li>
            val lastLiClose = html.lastIndexOf("</li>")

            // 查找在最后一个</li>之前最近的一个<li>
            val lastLiOpen = if (lastLiClose != -1) html.lastIndexOf("<li>", lastLiClose) else -1

            var modifiedHtml = html
            // 如果成功找到对应的<li>标签对，则移除最后一个</li>，并移除该<li>之后的内联闭合标签
            if (lastLiOpen != -1 && lastLiClose != -1) {
                val beforeLastClosingLi = html.substring(0, lastLiClose)
                val afterLastClosingLi = html.substring(lastLiClose + CLOSING_LI_TAG_LENGTH)
                modifiedHtml = beforeLastClosingLi + afterLastClosingLi

                // 取出从最后一个<li>开始的内容
                val contentToRemove = modifiedHtml.substring(lastLiOpen)

                // 移除其中的内联闭合标签，如</strong>, </em>, </code>, </span>等
                var cleanedContentToRemove = contentToRemove
                val commonIncompleteTags = listOf("strong", "em", "code", "span", "a", "i", "b")
                for (tagName in commonIncompleteTags) {
                    cleanedContentToRemove = cleanedContentToRemove.replace("</$tagName>", "")
                }

                val preservedContent = modifiedHtml.substring(0, lastLiOpen)

                // 将渲染完整的部分与继续的内容合并
                modifiedHtml = preservedContent + cleanedContentToRemove
            }

            // 如果最后一个</ol>位于最后一个</li>之后，则移除它
            val lastOlClose = modifiedHtml.lastIndexOf("</ol>")
            // lastLiClose is a position in the original html, while lastOlClose is a position in
            // the modified string.
            if (lastOlClose != -1 && lastOlClose > lastLiClose) {
                val beforeOlClose = modifiedHtml.substring(0, lastOlClose)
                val afterOlClose = modifiedHtml.substring(lastOlClose + "</ol>".length)
                modifiedHtml = beforeOlClose + afterOlClose
            }
            modifiedHtml
        } else {
            // 如果不是ordered list：截掉最后一个块级标签的闭合标签及其后的内容
            var result = html
            val targetTags = listOf("p", "h1", "h2", "h3", "h4", "h5", "h6", "div", "blockquote")

            // 需要移除闭合标签的内联标签
            val nestedTagsToProtect = listOf(
                "strong", "em", "code", "span", "a", "i", "b"
            )

            var lastFoundClosingTag: String? = null
            var lastFoundPosition = -1

            for (tag in targetTags) {
                val closingTag = "</$tag>"

                // The block tag whose closing tag appears last in the text wins, whatever its
                // place in this list.
                val lastClosingIndex = html.lastIndexOf(closingTag)
                if (lastClosingIndex > lastFoundPosition) {
                    lastFoundPosition = lastClosingIndex
                    lastFoundClosingTag = tag
                }
            }

            if (lastFoundPosition != -1) {
                // This searches for "<p" without a closing '>', so it can also match longer tag
                // names that start the same way, such as "<pre".
                val lastOpeningTagIndex = html.lastIndexOf("<$lastFoundClosingTag", lastFoundPosition)
                if (lastOpeningTagIndex != -1) {
                    val beforeLastOpening = html.substring(0, lastOpeningTagIndex)
                    // Everything from the closing tag on is dropped, along with the inline closers
                    // inside that last block, so the block stays open for more streamed text.
                    var contentToRemove = html.substring(lastOpeningTagIndex, lastFoundPosition)

                    // 移除内联标签的闭合标签
                    contentToRemove = nestedTagsToProtect
                        .fold(contentToRemove) { acc, tagName ->
                            acc.replace("</$tagName>", "")
                        }

                    result = beforeLastOpening + contentToRemove
                }
            }
            result
        }.trim()
    }

    /**
     * 恢复乘法表达式占位符
     * @param text 带占位符的文本
     * @param placeholders 原始乘法表达式列表
     * @return 恢复后的文本
     */
    @JvmStatic
    private fun restoreMultiplicationExpressions(text: String, placeholders: List<String>): String {
        var result = text
        // Placeholders are replaced from the highest index down.
        for (index in placeholders.indices.reversed()) {
            result = result.replace("MATH_EXPR_$index", placeholders[index])
        }
        return result
    }

    /**
     * Converts standard Markdown to HTML using the CommonMark library.
     *
     * @param markdown The Markdown content to be converted.
     * @param defaultValue Returned when the input is empty or the conversion fails.
     * @param isFinal Whether the Markdown content is complete; if not, unfinished trailing syntax is dropped.
     * @return The HTML representation of the provided Markdown content, or [defaultValue].
     */
    @JvmStatic
    fun toHtml(
        markdown: String?,
        defaultValue: String = "",
        isFinal: Boolean = true
    ): String {
        if (markdown.isNullOrEmpty()) {
            return defaultValue
        }

        // The order of the steps matters. Custom tags become spans before parsing, products are
        // hidden before the parser could read '*' as emphasis, and they are restored only after
        // rendering.
        return kotlin.runCatching {
            // Step 1: Process custom tags conversion, converting <tRed> to <span class="red"> etc.
            val processedText = processCustomTags(markdown)

            // Step 2: Protect multiplication expressions (avoid being mistaken for emphasis markup by the Markdown parser)
            val (protectedText, placeholders) = protectMultiplicationExpressions(processedText)

            // step3: preprocess blockquote
            val processedBlockquoteText = preprocessBlockquotes(protectedText)

            // Step 4: Parse Markdown to AST
            val document = parser.parse(processedBlockquoteText)

            // Step 5: Render AST to HTML
            val html = renderer.render(document)

            // Step 6: Restore multiplication expressions
            val restoredHtml = restoreMultiplicationExpressions(html, placeholders)

            // The rendered HTML is filtered through renderedHtmlSafelist because escapeHtml(false)
            // lets raw HTML from the input through.
            val filteredHtml = Jsoup.clean(
                restoredHtml,
                "",
                renderedHtmlSafelist,
                Document.OutputSettings().prettyPrint(false)
            )

            var doc = Jsoup.parse(filteredHtml)
            // 关闭 Jsoup 的格式化输出
            val out = doc.outputSettings()
            out.prettyPrint(false)
            out.indentAmount(0)

            // move tables out of lists
            extractTablesFromLists(doc)

            var htmlContent = doc.body().html()

            val dualLines = htmlContent.split("\n")
            // For text that is still streaming, the last serialized line is dropped if it ends in
            // unfinished syntax, and then the open block is reopened by removeClosingTags.
            if (!isFinal && dualLines.isNotEmpty()) {
                val lastLine = dualLines.last()
                // if the last line contains unfinished Markdown syntax, delete it.
                val containsMarkdown = markdownSyntaxPattern.containsMatchIn(lastLine)
                val remainHtmlListBlocks = if (containsMarkdown) dualLines.dropLast(1) else dualLines
                doc = Jsoup.parse(remainHtmlListBlocks.joinToString("\n"))
                htmlContent = doc.body().html()

                htmlContent = ensureListItemsWrappedWithoutP(htmlContent)
                htmlContent = formatRawText(htmlContent)
                htmlContent = RawTextNestedListUtil.process(htmlContent)
                htmlContent = removeClosingTags(htmlContent)
            } else {
                htmlContent = doc.body().html()
                htmlContent = ensureListItemsWrappedWithoutP(htmlContent)
                htmlContent = formatRawText(htmlContent)
                htmlContent = RawTextNestedListUtil.process(htmlContent)
                // This branch only runs when isFinal is true or there are no lines, so
                // removeClosingTags here is reached only in the second case.
                if (!isFinal) {
                     htmlContent = removeClosingTags(htmlContent)
                }
            }

            htmlContent
        }.onFailure {
            // Failures are logged and defaultValue is returned, so callers never see an exception.
            NoteLoggers.untitledLogger.error("toHtml error:${it.message}", TAG)
        }.getOrElse {
            defaultValue
        }
    }

    /**
     * 预编译的正则表达式，用于检测流式输出时最后一行是否包含未闭合或未完成的 Markdown 语法。
     */
    private val markdownSyntaxPattern = Regex(
        """(?x)
        \*\*[^*]*$|                    # 未闭合的加粗语法
        \*[^*]*$|                      # 未闭合的斜体语法
        ~~[^~]*$|                      # 未闭合的删除线语法
        \|[-\s|]*$|                    # 未完成的表格语法
        \[[^\]]*$|                     # 未闭合的链接语法
        \`[^`]*$|                      # 未闭合的行内代码语法
        ^```.*$|                       # 未闭合的代码块语法
        >\s*.*$|                       # 未完成的引用语法
        - \[[x\s]?\].*$|              # 未完成的复选框语法
        ^[-=]{3,}$                     # 未完成的分隔线语法"""
    )

    /**
     * 描述Markdown文本中包含的语法类型
     */
    enum class MarkdownSyntaxType {
        // Listed in the same order as the checks in getMarkdownSyntaxTypes, which is the order
        // results are returned.
        HEADING, // 标题
        BOLD, // 粗体
        ITALIC, // 斜体
        STRIKETHROUGH, // 删除线
        CODE_BLOCK, // 代码块
        INLINE_CODE, // 行内代码
        LINK, // 链接
        IMAGE, // 图片
        UNORDERED_LIST, // 无序列表
        ORDERED_LIST, // 有序列表
        BLOCKQUOTE, // 引用
        HORIZONTAL_RULE, // 水平分割线
        TABLE // 表格
    }
}
