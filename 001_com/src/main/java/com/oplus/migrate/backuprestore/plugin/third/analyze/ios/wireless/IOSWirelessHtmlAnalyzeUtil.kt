/*
 * Converts a note exported as HTML into a compact rich-text markup tree plus a list of image
 * attachments, all during construction. The CSS is parsed first; parse() then either stores plain
 * text or walks the body's elements through parseElement, which sends each tag to a paragraph,
 * list, table, span or image handler. The handlers share currentParent, which withParent sets and
 * restores like a stack, so each one writes into the node that encloses it under globalDiv.
 * Callers then read getRawText, getText and the attachment lists, and may replace the markup
 * through setTitle or setRawText.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.File
import java.net.URLDecoder
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

/**
 * Construction does all the work, so the getters are valid as soon as the object exists. unzipDir
 * limits where image files may be read from, and a null mContext makes parseImage skip every
 * image.
 */
class IOSWirelessHtmlAnalyzeUtil(
    private val htmlContent: String, // 待解析的 HTML
    private val metaInfo: IOSWirelessNoteMetaInfo, // 元数据
    private val mNoteId: String,
    private val folderList: List<String>, // 文件夹列表（可能为空）
    private val unzipDir: String, // 解压后 attachment 目录
    private val mContext: Context?, // 上下文（可能为 null）
    private val randId: String // 随机 ID
) {
    /**
     * Built from the whole HTML before parse() runs. The handlers look styles up in it with keys
     * of the form tag.classes; for example, class "S1 b" on a span gives "span.s1b".
     */
    private val htmlCssParser = HtmlCssParser().apply {
        parseCss(htmlContent) // 调用 HtmlCssParser 的 parseCss 方法
    }
    // 定义常量
    companion object {
        /** A styled span's nested elements, parsed under the span's tag chain (PaintLazyFunction 1). */
        @JvmStatic
        fun processSpanChildren(span: Element, util: IOSWirelessHtmlAnalyzeUtil): Any {
            // Only element children are parsed here. processSpanElement has already put the span's
            // direct text on the first style span, so text nodes are skipped. The elements go to
            // currentParent, which the caller sets to the outermost span of the chain.
            span.childNodes().forEach { child ->
                if (child is org.jsoup.nodes.Element) {
                    util.parseElement(child)
                }
            }
            return Unit
        }

        /** One part of a split table, parsed row by row into its new tbody (NoteListActionSupplier 3). */
        @JvmStatic
        fun parseTableRows(tableRows: Elements, util: IOSWirelessHtmlAnalyzeUtil): Any {
            // parseTable sets currentParent to the new tbody before this runs, so each tr that
            // parseTableRow builds is appended there.
            tableRows.forEach { trel -> util.parseTableRow(trel) }
            return Unit
        }

        /** A paragraph's text and elements, parsed into its new div (PaintSupplier 1). */
        @JvmStatic
        fun parseParagraphChildren(element: Element, div: Element, util: IOSWirelessHtmlAnalyzeUtil): Any {
            // Text nodes are copied into div directly. Elements go through parseElement, which
            // appends to currentParent; parseParagraph sets that to the same div, so both kinds of
            // child end up inside it in source order.
            element.childNodes().forEach { child ->
                if (child is org.jsoup.nodes.TextNode) {
                    div.appendChild(org.jsoup.nodes.TextNode(child.text()))
                } else if (child is org.jsoup.nodes.Element) {
                    util.parseElement(child)
                }
            }
            return Unit
        }

        // 协议版本
        private const val PROTOCOL_VERSION_V1 = 1

        // 字体大小阈值
        private const val TITLE_FONT_SIZE = 28f // 标题字体大小
        /**
         * parseParagraph compares the CSS font size with these for exact equality: 28 gives h1, 22
         * gives h2, and 27.5 gives neither.
         */
        private const val SUBTITLE_FONT_SIZE = 22f // 副标题字体大小

        // 缩进单位
        private const val INDENT_UNIT = 36f // 缩进单位

        // 表格相关常量
        private const val MAX_TABLE_ROWS = 80 // 最大表格行数
        /**
         * Tables beyond these limits are split by splitTable into several tables; for example, 200
         * rows by 25 columns becomes 3 row chunks times 3 column groups, which is 9 tables.
         */
        private const val MAX_TABLE_COLS = 10 // 最大表格列数

        // 样式相关常量
        private const val STYLE_BACKGROUND_COLOR = "background-color: " // 背景颜色样式

        // 标签名常量
        private const val TAG_P = "p"
        private const val TAG_SPAN = "span"
        private const val TAG_LI = "li"
        private const val TAG_OL = "ol"
        private const val TAG_UL = "ul"
        private const val TAG_OBJECT = "object"
        private const val TAG_BR = "br"
        private const val TAG_A = "a"
        private const val TAG_MARK = "mark"
        const val TAG_IMG = "img"

        // 表格相关标签常量
        private const val TAG_TABLE = "table"
        private const val TAG_TBODY = "tbody"
        private const val TAG_TR = "tr"
        private const val TAG_TD = "td"

        // CSS 类名常量
        private const val CLASS_TEXT_LINE_THROUGH = "text-line-through" // 删除线类名
        private const val CLASS_TEXT_ITALIC = "text-italic" // 斜体类名
        private const val CLASS_TEXT_UNDERLINE = "text-decoration-underline" // 下划线类名
        private const val CLASS_TEXT_WEIGHT_BOLD = "text-weight-bold" // 加粗类名
        private const val CLASS_H1 = "h1" // 标题类名
        private const val CLASS_H2 = "h2" // 副标题类名

        // 颜色相关常量
        private const val CLASS_COLOR_ORANGE = "color_orange"
        private const val CLASS_COLOR_YELLOW = "color_yellow"
        private const val CLASS_COLOR_RED = "color_red"
        private const val CLASS_COLOR_BLUE = "color_blue"
        private const val CLASS_COLOR_GREEN = "color_green"

        // 日志标签
        private const val TAG = "IOSWirelessHtmlAnalyzeUtil"

        // 颜色映射表
        private val COLOR_MAPPINGS = mapOf(
            "#af52de" to "red",
            "#cb30e0" to "red",
            "#ff2d55" to "red",
            "#ff9500" to "orange",
            "#ff8d28" to "orange",
            "#00c7be" to "green",
            "#00c8b3" to "green",
            "#007aff" to "blue",
            "#0088ff" to "blue"
        )
        const val MAX_TEXT_LENGTH = 30000  //笔记文本长度限制
        const val MAX_ATTACHMENTS = 50  //笔记附件数量限制
        /**
         * 检查HTML内容是否有效
         * @param content 待检查的HTML内容
         * @return 如果HTML有效返回true，否则返回false
         */
        fun isValidHtml(content: String): Boolean {
            // Surrounding whitespace and letter case are ignored, so "  <HTML>…</HTML>\n" passes.
            // A fragment such as "<p>x</p>", or an <html> with no closing tag, fails, and parse()
            // then treats the content as plain text.
            val trimmed = content.trim().lowercase()
            if (trimmed.startsWith("<html") || trimmed.startsWith("<!doctype html")) {
                // If it starts with <html>, it must end with </html>
                return trimmed.endsWith("</html>")
            }
            // 其他情况都不认为是有效在HTML
            return false
        }
    }

    /**
     * Only withParent changes this, and it restores the previous value afterwards. It is null
     * outside withParent blocks, which is why most handlers fall back to globalDiv.
     */
    private var currentParent: Element? = null // 当前父级 Element
    private var mIsHtml = false // 是否为 HTML
    private var mRawText = "" // 原始文本
    /**
     * parseImage fills attachList and originalAttachmentPaths together, so entry i of each list
     * describes the same image. The first holds the extracted file path with its Attachment; the
     * second holds the img's original src.
     */
    private var attachList = ArrayList<Pair<String, Attachment>>() // 附件列表
    private var originalAttachmentPaths = ArrayList<String>() // 原始附件路径
    private var mRawTitle = "" // 原始标题
    private var mTitle = "" // 标题
    private var mText: String = "" // 文本内容
    /**
     * Root of the output. It must be initialized before the init block below, because parse()
     * appends to it.
     */
    private var globalDiv: Element = initDocument() // 全局 div 元素

    /**
     * 构造函数：初始化 HTML 分析工具类
     * @param htmlContent 原始 HTML 内容
     * @param metaInfo 笔记元信息
     * @param folderList 文件夹列表
     * @param unzipDir 解压目录
     * @param mContext 上下文对象（可为 null）
     * @param randId 随机标识符
     */
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this runs
        // after every property above is set. Moving it above globalDiv or htmlCssParser would let
        // parse() reach them uninitialized.
        parse()
    }

    private fun extractTitleAndText(document: Element): Element {
        // Plain text of the whole output as jsoup's text() joins it. setTitle later replaces it
        // through the three-argument overload.
        mText = document.text()
        return document
    }

    private fun generateColorStyle(color: String?): Pair<String, String> {
        if (color == null) return Pair("", "")

        // The color is lowercased before the lookup, so "#FF9500" matches its key. A missing or
        // unmapped color returns empty strings, which processSpanElement treats as no highlight.
        // Example: "#FF9500" → "orange" → ("color_orange", "background-color: color_yellow");
        // orange is the only case where the class and the style value use different names.
        val colorKey = COLOR_MAPPINGS[color.lowercase()] ?: return Pair("", "")

        val (className, cssVariable) = when (colorKey) {
            "orange" -> CLASS_COLOR_ORANGE to CLASS_COLOR_YELLOW
            "red" -> CLASS_COLOR_RED to CLASS_COLOR_RED
            "blue" -> CLASS_COLOR_BLUE to CLASS_COLOR_BLUE
            "green" -> CLASS_COLOR_GREEN to CLASS_COLOR_GREEN
            else -> return Pair("", "")
        }

        return Pair(className, "$STYLE_BACKGROUND_COLOR$cssVariable")
    }
    private fun generateUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * 创建指定标签名的 Element 对象
     * @param tag 标签名
     * @return 新创建的 Element 对象
     */
    private fun newElement(tag: String): Element {
        // Each element starts in a throwaway Document. Appending it to the output moves it into
        // that tree.
        val document = Document("")
        return document.createElement(tag)
    }

    /**
     *判断元素是否包含object标签或其子标签
     */
    private fun hasObjectTag(element: Element): Boolean {
        // Checks the element itself and then every descendant, depth first. parseParagraph uses
        // this to drop a paragraph when an object appears anywhere inside it.
        if (element.tagName().equals(TAG_OBJECT, ignoreCase = true)) {
            return true
        }
        return element.children().any { hasObjectTag(it) }
    }

    /**
     * 初始化 Jsoup Document 并设置输出格式，返回根 div 元素
     * @return 根 div 元素
     */
    private fun initDocument(): Element {
        val document = Document("")
        // Pretty printing is off, so outerHtml() puts no newlines or indentation between tags.
        // getRawText's exact substring replacements, such as "</table></div>", depend on tags
        // being adjacent.
        val outputSettings = Document.OutputSettings().apply {
            prettyPrint(false)
            indentAmount(0)
            outline(false)
        }
        document.outputSettings(outputSettings)
        val div = document.createElement("div")
        document.appendChild(div)
        return div
    }

    /**
     * 解析 <br> 标签
     * @param targetParent 目标父元素
     */
    private fun parseBr(targetParent: Element) {
        val br = newElement(TAG_BR).apply { empty() }
        targetParent.appendChild(br)
    }

    /**
     * 根据标签类型分发到对应解析方法
     * @param element 待解析的 HTML 元素
     */
    private fun parseElement(element: Element) {
        // Read once before dispatch. During parseV1, currentParent is at least globalDiv.
        val parent = currentParent ?: globalDiv
        // A failure in one element is logged and swallowed, so the rest of the note is still
        // converted. Any output already appended for that element stays in place.
        try {
            when (element.tagName().lowercase()) {
                TAG_A -> parseLink(element)
                TAG_P -> {
                    // Only direct br children count; a paragraph with a br nested deeper goes
                    // through parseParagraph instead.
                    val hasBrChild = element.children().any {
                        it.tagName().equals(TAG_BR, ignoreCase = true)
                    }
                    // In this branch the paragraph's content goes straight into parent with no
                    // div, so indent and heading classes from its CSS are not applied.
                    if (hasBrChild) {
                        // Handle each child; <br> will add a blank line
                        element.childNodes().forEach { child ->
                            if (child is org.jsoup.nodes.TextNode) {
                                parent.appendChild(org.jsoup.nodes.TextNode(child.text()))
                            } else if (child !is Element) {
                                // Comments and any other nodes that are neither text nor elements
                                // are dropped.
                                return@forEach
                            } else if (child.tagName().equals(TAG_BR, ignoreCase = true)) {
                                parseBr(parent)
                            } else {
                                parseElement(child)
                            }
                        }
                    } else {
                        parseParagraph(element)
                    }
                }
                TAG_BR -> parseBr(parent)
                TAG_OL -> parseOrderedList(element)
                TAG_UL -> parseUnorderedList(element)
                TAG_IMG -> parseImage(element) // 图片处理
                TAG_MARK -> parseMarkContentOnly(element)
                TAG_SPAN -> {
                    // 先处理 span 标签中的 img 标签
                    processImagesInElement(element)
                    // 再处理 span 令牌
                    if (element.getElementsByTag(TAG_IMG).isEmpty()) {
                        // Runs only when the span holds no img at any depth. A span that contains
                        // images contributes only those images, which processImagesInElement has
                        // already placed.
                        parent.appendChild(processSpanElement(element))
                    }
                }
                TAG_TABLE -> parseTable(element)
                else -> parseGenericElement(element, parent)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "[$randId]Failed to parse element ${element.tagName()}: ${e.message}")
        }
    }

    /**
     * 处理通用元素，递归解析子元素并添加到父元素
     * @param element 待解析的 HTML 元素
     * @param parent 父元素
     */
    private fun parseGenericElement(element: Element, parent: Element) {
        // The clone keeps its attributes and its own text nodes but loses its child elements.
        // Those are then parsed into it, so they come after all of its text: <div>a<b>x</b>c</div>
        // becomes <div>ac<b>x</b></div>.
        val newNode = element.clone().apply { children().remove() }
        parent.appendChild(newNode)
        // Children are parsed with the clone as currentParent, so their output nests inside it.
        withParent(newNode) {
            element.children().forEach { child ->
                parseElement(child)
            }
        }
    }

    /**
     * 解析图片标签 <img>，src 为 file://路径时，取最后一个/后URL解码的文件名作为图片名
     * @param element 图片标签
     */
    private fun parseImage(element: Element) {
        try {
            val src = element.attr("src") // 从 src 中获取
            var alt = element.attr("alt") // 从 alt 中获取
            if (src.startsWith("file://")) {
                val fileName = src.substringAfterLast("/")
                alt = URLDecoder.decode(fileName, "UTF-8")
            }
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]Start processing image: ${element.outerHtml()}"
            )
            // Without a context no attachment path can be built, so the image is skipped after the
            // log above and nothing is recorded.
            val ctx = mContext ?: return // 如果上下文为空，直接返回
            val attachment =
                Attachment(richNoteId = mNoteId, type = 0)
            val baseDir = File(unzipDir + "/")
            // alt is tried first relative to unzipDir, then as given: an absolute path, or one
            // relative to the process working directory. Either way the file must exist and lie
            // inside unzipDir.
            val imgFile = File(unzipDir + "/" + alt).takeIf { isInsideDir(it, baseDir) && it.exists() }
                ?: File(alt).takeIf { isInsideDir(it, baseDir) && it.exists() }
            if (imgFile == null) {
                NoteLoggers.untitledLogger.error(TAG, "[$randId]Image file not found: $alt in $unzipDir")
                return
            }
            // Used only in the log message below.
            val attachmentPath = attachment.absolutePath(ctx) //Android端的路径
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "[$randId]Processing image with runId: $mNoteId, path: $attachmentPath"
            )
            // 创建 img 元素并设置属性
            val newElement = newElement("img").apply {
                // The new img carries only a src holding the attachment id; the source img's alt
                // and other attributes are not copied.
                attr("src", attachment.attachmentId) // 使用 attachment ID
            }

            // Built from the first attachment's id, so the recorded attachment matches the src
            // written above.
            val newAttachment = Attachment(
                attachment.attachmentId, mNoteId, 0
            )
            // Recorded only after the file was found, which keeps the two lists index-aligned.
            originalAttachmentPaths.add(src)
            attachList.add(Pair(imgFile.absolutePath, newAttachment))

            // 将图片标签添加到当前父元素
            this.currentParent?.removeAttr("class")
            // The img goes into currentParent, not the globalDiv fallback. The line above first
            // strips that parent's class attribute, such as the ql-indent or h1 class of a
            // paragraph div.
            this.currentParent?.appendChild(newElement)

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]Created image successfully with runId: $mNoteId"
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[$randId]Failed to parse image", e)
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator stops a sibling such as /data/unzip2/a.png from matching the base
     * /data/unzip, and baseDir itself does not count as inside.
     */
    private fun isInsideDir(file: File, baseDir: File): Boolean {
        val basePath = baseDir.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    /**
     * Builds ql-list-line lists from every li under element at any depth, in document order, so
     * nested items become siblings. An item that holds an img gets its own one-item list, its
     * images follow that list, and a fresh list takes the remaining items. The first list
     * therefore stays empty when the first item has an image.
     */
    private fun parseLineList(element: Element) {
        var listLine = newElement(TAG_UL).apply { addClass("ql-list-line") }
        currentParent?.appendChild(listLine) ?: globalDiv.appendChild(listLine)

        element.getElementsByTag(TAG_LI).forEach { li ->
            val hasImg = li.getElementsByTag(TAG_IMG).isNotEmpty()
            if (hasImg) {
                val list = newElement(TAG_UL).apply { addClass("ql-list-line") }
                currentParent?.appendChild(list) ?: globalDiv.appendChild(list)

                val item = newElement(TAG_LI)
                list.appendChild(item)
                processChildElements(li.children(), item)

                // 新建列表，承接后续的列表项
                val imgList = newElement(TAG_UL).apply { addClass("ql-list-line") }
                // Later plain items go into this list. It is appended only after the images, so
                // the order is list, images, list.
                listLine = imgList
                li.getElementsByTag(TAG_IMG).forEach { img -> parseImage(img) }

                currentParent?.appendChild(imgList) ?: globalDiv.appendChild(imgList)
            } else {
                val item = newElement(TAG_LI)
                listLine.appendChild(item)
                processChildElements(li.children(), item)
            }
        }
    }

    /**
     * 处理 <a> 标签（不做任何处理）
     * @param element <a> 元素
     */
    private fun parseLink(element: Element) {
        val text = element.text()
        val textLength = text.length
    }

    /**
     * 处理 <mark> 标签，只解析其中文字和文字包裹的样式类标签
     * @param element <mark> 标签元素
     */
    private fun parseMarkContentOnly(element: Element) {
        val parent = currentParent ?: globalDiv
        element.childNodes().forEach { child ->
            if (child is org.jsoup.nodes.TextNode) {
                // A text node is skipped when the parent's text already ends with it, which also
                // skips empty text. For example, parent text "hello" and mark text "lo" adds
                // nothing. The mark's own styling is not kept.
                if (!parent.text().endsWith(child.text())) {
                    parent.appendChild(org.jsoup.nodes.TextNode(child.text()))
                }
            } else if (child is org.jsoup.nodes.Element) {
                // 递归处理子元素
                parseElement(child)
            }
        }
    }

    /**
     * 处理 <object> 标签（暂不支持播放音频）
     * @param element <object> 标签元素
     */
    private fun parseObject(element: Element) {
        try {
            val data = element.attr("data")
            if(data.endsWith(".m4a")){

            }
            // 占位：暂不处理
        } catch (e: Throwable) {
          NoteLoggers.untitledLogger.error(TAG, "[$randId]Failed to parse object: ${e.message}")
        }
    }

    /**
     * 处理有序列表（ol），并解析其中的列表项（li）
     * @param element ol标签元素
     */
    private fun parseOrderedList(element: Element) {
        // Class names are lowercased and their spaces removed to form the CSS key: class "Num
        // List" gives "ol.numlist".
        val className = element.className().lowercase().replace(" ", "")
        val styleParam = "ol.$className"
        val olStyle = htmlCssParser.getOlStyle(styleParam)

        when (olStyle?.listStyleType) {
            "decimal" -> parseStandardOrderedList(element) // 数字有序列表
            else -> parseStandardOrderedList(element)     // 默认处理为普通有序列表
        }
    }

    /**
     * 解析段落标签（p），根据样式添加缩进和标题类
     * @param element 段落标签元素
     */
    private fun parseParagraph(element: Element) {
        try {
            //直接忽略对象
            if (hasObjectTag(element)) {
                // A paragraph that contains an object at any depth is dropped together with all
                // its text.
                return
            }
            // 提取并清理类名
            val className = element.className().lowercase().replace(" ", "")
            val styleParam = "p.$className"
            val pStyle = htmlCssParser.getPStyle(styleParam)
            val parent = currentParent ?: globalDiv
            val div = newElement("div")

            // 设置缩进
            pStyle?.margin?.left?.let { leftMargin ->
                val indentLevel = minOf((leftMargin / INDENT_UNIT).toInt(), 8)
                // A margin under 36 gives level 0, which adds no class. A margin of 400 gives 11,
                // which is capped to 8.
                if (indentLevel > 0) {
                    div.addClass("ql-indent-$indentLevel")
                }
            }

            // 设置标题类
            pStyle?.font?.size?.let { fontSize ->
                when (fontSize) {
                    // Exact float match; any other size leaves the div without a heading class.
                    TITLE_FONT_SIZE -> div.addClass(CLASS_H1)
                    SUBTITLE_FONT_SIZE -> div.addClass(CLASS_H2)
                }
            }

            // Appended before its children are parsed, and the div is made currentParent, so the
            // paragraph's content lands inside it.
            parent.appendChild(div)

            withParent(div) { parseParagraphChildren(element, div, this) }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG,"[$randId]Failed to parse paragraph: ${e.message}")
        }
    }
    /**
     * 解析标准有序列表，支持嵌套图片列表
     * @param element ol标签元素
     */
    private fun parseStandardOrderedList(element: Element) {
        // 创建 ol 元素
        var olElement = newElement(TAG_OL)

        // 将 ol 添加到当前父元素（如果没有则添加到全局 div）
        (currentParent ?: globalDiv).appendChild(olElement)

        // 遍历所有 li 标签
        element.getElementsByTag(TAG_LI).forEach { li ->
            val hasImg = li.getElementsByTag(TAG_IMG).isNotEmpty()

            // li elements are gathered at any depth, so nested items are flattened into this list.
            // An item with an img gets its own one-item ol; its images are then appended to the
            // enclosing parent, and a new ol starts for later items. The order is ol, ol, images,
            // ol.
            if (hasImg) {
                // 创建嵌套的 ol
                val nestedOl = newElement(TAG_OL)
                (currentParent ?: globalDiv).appendChild(nestedOl)

                // 创建 li
                val nestedLi = newElement(TAG_LI)
                nestedOl.appendChild(nestedLi)

                // 递归解析 li 的子元素
                withParent(nestedLi) {
                    // Here the li is currentParent, so children other than spans are also parsed
                    // into the li.
                    li.children().forEach { child ->
                        if (child.tagName().lowercase() == TAG_SPAN) {
                            nestedLi.appendChild(processSpanElement(child))
                        } else {
                            parseElement(child)
                        }
                    }
                }

                // 新建 ol，承接后续的列表项
                olElement = newElement(TAG_OL)
                // 递归解析 img 标签
                li.getElementsByTag(TAG_IMG).forEach { img ->
                    parseImage(img)
                }
                // 将新 ol 添加到当前父元素
                (currentParent ?: globalDiv).appendChild(olElement)
            } else {
                // 普通 li
                val newLi = newElement(TAG_LI)
                // Plain items join whichever ol is current: the first one, or the one opened after
                // the latest item with an image.
                olElement.appendChild(newLi)

                // 递归解析 li 的子元素
                withParent(newLi) {
                    li.children().forEach { child ->
                        if (child.tagName().lowercase() == TAG_SPAN) {
                            newLi.appendChild(processSpanElement(child))
                        } else {
                            parseElement(child)
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析标准无序列表，支持嵌套图片列表
     * @param element UL 元素
     */
    private fun parseStandardUnorderedList(element: Element) {
        // 创建 ul 元素
        var ulElement = newElement(TAG_UL)

        // 将 ul 添加到当前父元素（如果没有则添加到全局 div）
        (currentParent ?: globalDiv).appendChild(ulElement)

        // 遍历所有 li 标签
        element.getElementsByTag(TAG_LI).forEach { li ->
            val hasImg = li.getElementsByTag(TAG_IMG).isNotEmpty()

            // Same layout as parseStandardOrderedList, but with ul. Children go through
            // processChildElements, which does not make the li currentParent.
            if (hasImg) {
                // 创建嵌套的 ul
                val nestedUl = newElement(TAG_UL)
                (currentParent ?: globalDiv).appendChild(nestedUl)

                // 创建 li
                val nestedLi = newElement(TAG_LI)
                nestedUl.appendChild(nestedLi)

                // 处理 li 的子元素
                processChildElements(li.children(), nestedLi)

                // 新建 ul，承接后续的列表项
                ulElement = newElement(TAG_UL)
                // 递归解析 img 标签
                li.getElementsByTag(TAG_IMG).forEach { img ->
                    parseImage(img)
                }
                // 将新 ul 添加到当前父元素
                (currentParent ?: globalDiv).appendChild(ulElement)
            } else {
                // 普通 li
                val newLi = newElement(TAG_LI)
                ulElement.appendChild(newLi)

                // 处理 li 的子元素
                processChildElements(li.children(), newLi)
            }
        }
    }

    /**
     * 解析表格元素，输出带 attachid 的 table>tbody 结构
     * @param element <table> 标签元素
     */
    private fun parseTable(element: Element) {
        // A table with no tbody produces nothing. Rows come from the first tbody at any depth, and
        // include rows of tables nested inside it.
        try {
            // 提取 tbody，若无则视为空
            val tbody = element.getElementsByTag(TAG_TBODY).firstOrNull() ?: return
            // 获取所有 tr 行
            val rows: Elements = tbody.getElementsByTag(TAG_TR)
            // 按多维拆分表格
            for (tableRows in splitTable(rows, MAX_TABLE_ROWS, MAX_TABLE_COLS)) {
                // 生成 table>tbody 结构
                val table = newElement(TAG_TABLE).apply {
                    // Each split part becomes a separate table with its own random attachid.
                    attr("attachid", generateUUID())
                }
                val tbodyNew = newElement(TAG_TBODY)
                table.appendChild(tbodyNew)
                (currentParent ?: globalDiv).appendChild(table)
                // 解析每个拆分后的行
                withParent(tbodyNew) { parseTableRows(tableRows, this) }
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG,"[$randId]Failed to parse table: ${e.message}")
        }
    }

    /**
     * 处理单元格 td，递归解析内容
     * @param cell td 标签元素
     */
    private fun parseTableCell(cell: Element) {
        // Appended to currentParent, which parseTableRow sets to the new tr. p children become
        // divs inside the cell, spans are flattened through processSpanElement, and every cell
        // ends with a br, even an empty one.
        val newtd = newElement(TAG_TD)
        currentParent?.appendChild(newtd)
        withParent(newtd) {
            cell.children().forEach { child ->
                val childTg = child.tagName().lowercase()
                if (childTg == TAG_P) {
                    parseParagraph(child)
                } else if (childTg== TAG_SPAN){
                    //合并span
                    newtd.appendChild(processSpanElement(child))
                }
                else {
                    parseElement(child)
                }
            }
            // 单元格末尾补一个 br
            val br = newElement(TAG_BR).apply { empty() }
            newtd.appendChild(br)
        }
    }

    /**
     * 处理单行 tr，递归解析 tds
     * @param row tr 标签元素
     */
    private fun parseTableRow(row: Element) {
        val newTr = newElement(TAG_TR)
        currentParent?.appendChild(newTr)
        withParent(newTr) {
            // td elements are taken at any depth under the row.
            row.getElementsByTag(TAG_TD).forEach { cell -> parseTableCell(cell) }
        }
    }

    /**
     * 处理待办事项，支持checked类名
     * @param element ul标签元素
     * @param isChecked 是否已完成
     */
    private fun parseTodoList(element: Element, isChecked: Boolean) {
        // Uses the same image-splitting layout as the other lists. Every li gets class checked or
        // unchecked from isChecked, which depends on the list style chosen in parseUnorderedList,
        // not on the item itself.
        var ul = newElement(TAG_UL)
        (currentParent ?: globalDiv).appendChild(ul)

        element.getElementsByTag(TAG_LI).forEach { li ->
            val hasImg = li.getElementsByTag(TAG_IMG).isNotEmpty()
            if (hasImg) {
                val nestedUl = newElement(TAG_UL)
                (currentParent ?: globalDiv).appendChild(nestedUl)
                val newLi = newElement(TAG_LI).apply {
                    if (isChecked) addClass("checked") else addClass("unchecked")
                }
                nestedUl.appendChild(newLi)
                processChildElements(li.children(), newLi)
                // 新建 ul，承接后续的列表项
                ul = newElement(TAG_UL)
                li.getElementsByTag(TAG_IMG).forEach { img ->
                    parseImage(img)
                }
                (currentParent ?: globalDiv).appendChild(ul)
            } else {
                val newLi = newElement(TAG_LI).apply {
                    if (isChecked) addClass("checked") else addClass("unchecked")
                }
                ul.appendChild(newLi)
                processChildElements(li.children(), newLi)
            }
        }
    }

    /**
     * 处理无序列表（ul），根据列表样式类型分发到对应的处理方法
     * @param element ul标签元素
     */
    private fun parseUnorderedList(element: Element) {
        val className = element.className().lowercase().replace(" ", "")
        val styleParam = "ul.$className"
        val ulStyle = htmlCssParser.getUlStyle(styleParam)

        // 移除可能存在的空格或制表符
        val listStyleType = ulStyle?.listStyleType
            ?.trim()
            ?.replace("\\s+".toRegex(), "")
            ?.lowercase() ?: "disc" // 默认为disc类型
        // Whitespace is stripped first, so a CSS value such as "' ✓ '" matches "'✓'"; the quotes
        // are part of the compared string. A missing style counts as disc, and any unknown type
        // falls back to the standard list.
        when (listStyleType) {
            "disc" -> parseStandardUnorderedList(element) // 点列表
            "'\u2014'" -> parseLineList(element)             // 破折号列表
            "'✓'" -> parseTodoList(element, true)   // 打钩待办事项
            "circle" -> parseTodoList(element, false)     // 未完成待办事项
            else -> parseStandardUnorderedList(element)  // 默认处理为标准无序列表
        }
    }

    /**
     * 新版解析逻辑，直接解析HTML
     * @param html 原始HTML内容
     */
    private fun parseV1(html: String) {
        // The HTML is parsed again here, separately from the CSS parse. Only body children are
        // walked, so content in head is not converted.
        val document = Jsoup.parse(html)
        val outputSettings = Document.OutputSettings().apply {
            prettyPrint(false)
            indentAmount(0)
            outline(false)
        }
        document.outputSettings(outputSettings)

        // globalDiv is currentParent for the whole walk, so handlers that append only to
        // currentParent, such as parseImage, always have a target.
        withParent(globalDiv) {
            document.body().children().forEach { element ->
                parseElement(element)
            }
        }
    }
    /**
     * 处理子元素
     * @param children 子元素集合
     */
    private fun processChildElements(children: org.jsoup.select.Elements, newLi: Element) {
        // currentParent is not changed here. Span output is appended to newLi, while other
        // children are parsed into whatever currentParent the caller has set.
        children.forEach { child ->
            val tagName = child.tagName().lowercase()
            when (tagName) {
                TAG_SPAN -> {
                    // 检查是否包含Apple-tab-span属性
                    if (child.html().contains("Apple-tab-span")) {
                        // A span whose markup mentions Apple-tab-span is reduced to plain text
                        // with "◦" removed and the ends trimmed. If nothing is left, it adds
                        // nothing.
                        var text = child.text()
                        // 移除特殊字符和多余的空格
                        text = text.replace("◦", "").trim()
                        // 只添加非空文本
                        if (text.isNotEmpty()) {
                            newLi.appendChild(org.jsoup.nodes.TextNode(text))
                        }
                    } else {
                        newLi.appendChild(processSpanElement(child))
                    }
                }
                else -> parseElement(child)
            }
        }
    }


    /**
     * 处理图片的 alt 属性
     * @param img 图片元素
     */
    private fun processImageAltAttribute(img: Element) {
        val alt = img.attr("alt")
        if (alt.isNotEmpty()) {
            // Rewrites a_b_N.ext to a-b-(N+1).ext: "IMG_0001_2.jpeg" becomes "IMG-0001-3.jpeg" and
            // "IMG_0001.jpeg" becomes "IMG-2.jpeg". When the last part is not a number, only
            // underscores change: "a_b.png" becomes "a-b.png". A name with no dot gets no
            // extension: "photo_1" becomes "photo-2".
            val fileName = alt.substringBeforeLast('.')
            val extension = alt.substringAfterLast('.', "")
            val processedFileName = if (fileName.contains("_")) {
                val parts = fileName.split("_")
                if (parts.size > 1 && parts.last().toIntOrNull() != null) {
                    val number = parts.last().toInt() + 1
                    parts.dropLast(1).joinToString("-") + "-$number"
                } else {
                    fileName.replace("_", "-")
                }
            } else {
                fileName
            }
            val newAlt = if (extension.isNotEmpty()) "$processedFileName.$extension" else processedFileName
            img.attr("alt", newAlt)
        }
    }

    /**
     * 处理元素中的图片标签
     * @param element 父元素
     */
    private fun processImagesInElement(element: Element) {
        // With more than one image, each alt is rewritten before parseImage, and currentParent is
        // pinned to the current parent or globalDiv so the images have a target. A single image is
        // parsed with its alt unchanged, and zero images does nothing.
        val images = element.getElementsByTag(TAG_IMG)
        if (images.size > 1) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "[$randId]找到 ${images.size} 个图片元素"
            )
            val parent = currentParent ?: globalDiv
            withParent(parent) {
                images.forEach { imgElement ->
                    // 使用 alt 属性生成新的图片名称
                    processImageAltAttribute(imgElement)

                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "[$randId]开始处理图片: ${imgElement.outerHtml()}$folderList"
                    )
                    parseImage(imgElement)
                }
            }
        } else if (images.size == 1) {
            // 单个图片不修改名称
            parseImage(images[0])
        }
    }

    /**
     * 处理span元素，复用现有样式解析逻辑
     * @param span 待处理的span元素
     * @return 处理后的元素
     */
    private fun processSpanElement(span: Element): Element {
        return try {
            // 生成样式参数
            val styleParam = span.className().lowercase().replace(" ", "")
            val styleParamWithPrefix = "span.$styleParam"
            val spanStyle = htmlCssParser.getSpanStyle(styleParamWithPrefix)
            val text = span.text()

            // 处理样式（复用现有样式解析逻辑）
            val attrSpans = mutableListOf<Element>()
            // Style spans are collected in a fixed order: highlight, bold, italic, underline,
            // line-through. A highlight span is added only when the color is one of the mapped
            // colors.
            spanStyle?.let { style ->
                val (className, colorStyle) = generateColorStyle(style.color)
                if (className.isNotEmpty()) {
                    attrSpans.add(newElement(TAG_SPAN).apply {
                        addClass("text-highlight-active $className") // 高亮背景
                        attr("style", colorStyle)
                    })
                }

                // 添加样式标签
                if (style.font.weight == "bold") {
                    attrSpans.add(newElement(TAG_SPAN).apply { addClass(CLASS_TEXT_WEIGHT_BOLD) })
                }
                if (style.font.style == "italic") {
                    attrSpans.add(newElement(TAG_SPAN).apply { addClass(CLASS_TEXT_ITALIC) })
                }
                if (style.textDecoration.underline) {
                    attrSpans.add(newElement(TAG_SPAN).apply { addClass(CLASS_TEXT_UNDERLINE) })
                }
                if (style.textDecoration.lineThrough) {
                    attrSpans.add(newElement(TAG_SPAN).apply { addClass(CLASS_TEXT_LINE_THROUGH) })
                }
            }

            // 构建样式标签链
            val spanElement = if (attrSpans.isEmpty()) {
                // With no recognized style, the span becomes a <text> wrapper holding its full
                // text, descendants included, and its nested elements are not parsed. getRawText
                // later strips the <text> tags.
                newElement("text").apply { text(text) }
            } else {
                // The first style span holds only the span's direct text. Each later style wraps a
                // clone of the chain so far, so the last one is outermost: bold then italic gives
                // <span text-italic><span text-weight-bold>text</span></span>.
                val rootSpan = attrSpans.first().apply { text(span.ownText()) }
                var currentElement = rootSpan
                attrSpans.drop(1).forEach { nextSpan ->
                    currentElement = nextSpan.clone().apply {
                        appendChild(currentElement.clone())
                    }
                }
                // 如果 span 内部还有子节点，递归处理其中的元素
                val nestedImages = span.childNodes()
                // childNodes includes text nodes, so this runs for almost any non-empty span.
                // Nested elements are parsed into the outermost span, after the styled text and
                // outside the inner styles.
                if (nestedImages.isNotEmpty()) {
                    withParent(currentElement) { processSpanChildren(span, this) }
                }
                currentElement
            }

            spanElement
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG,"[$randId]处理span元素失败: ${e.message}")
            // On failure the span is kept as a plain span holding its full text.
            newElement(TAG_SPAN).apply { text(span.text()) }
        }
    }

    /**
     * 按列拆分表格，每组最多返回 maxCols 列
     * @param rows 原始表格行集合
     * @param maxCols 每组最大列数
     * @return 每组列集合的列表
     */
    private fun splitByColumns(
        rows: Elements, // 原始表格行
        maxCols: Int // 每组最大列数
    ): List<Elements> {
        val result = mutableListOf<Elements>()
        // The column count comes from the first row's td elements, counted at any depth. Every
        // other row needs at least as many cells, or subList throws and parseTable's catch drops
        // the whole table. For example, 25 columns with maxCols 10 give the ranges 0-10, 10-20 and
        // 20-25; zero columns give no groups.
        val colCount = rows.firstOrNull()
            ?.getElementsByTag(TAG_TD)
            ?.size ?: 0
        (0 until colCount step maxCols).forEach { start ->
            val end = minOf(start + maxCols, colCount)
            val subRows = Elements()
            rows.forEach { row ->
                val newRow = row.clone().apply {
                    getElementsByTag(TAG_TD).remove()
                }
                row.getElementsByTag(TAG_TD)
                    .subList(start, end)
                    .forEach { newRow.appendChild(it.clone()) }
                subRows.add(newRow)
            }
            result.add(subRows)
        }
        return result
    }

    /**
     * 多维表格拆分：先按列分组，再按行分组
     * @param rows 原始表格行集合
     * @param maxRows 每组最大行数
     * @param maxCols 每组最大列数
     * @return 拆分后的表格行集合的列表
     */
    private fun splitTable(
        rows: Elements, // 原始表格行
        maxRows: Int, // 每组最大行数
        maxCols: Int // 每组最大列数
    ): List<Elements> {
        // Tables within both limits are returned as the original rows, uncloned. With no tr at
        // all, the code falls through to splitByColumns, which returns an empty list, so no table
        // is emitted.
        val firstRow = rows.firstOrNull()
        // 优化：未超限时直接返回原表
        if (rows.size <= maxRows && firstRow != null && firstRow.getElementsByTag(TAG_TD).size <= maxCols) {
            return listOf(rows)
        }
        // Only the rows exceed the limit: 200 rows become groups of 80, 80 and 40.
        if (firstRow != null && firstRow.getElementsByTag(TAG_TD).size <= maxCols) {
            return rows.chunked(maxRows).map { rowsGroup ->
                Elements().apply { addAll(rowsGroup) }
            }
        }
        // Only the columns exceed the limit: each group keeps every row with up to maxCols cells.
        if (rows.size <= maxRows) {
            return splitByColumns(rows, maxCols)
        }
        val result = mutableListOf<Elements>()
        // Both exceed the limits: each 80-row chunk is split by columns in turn. The groups are
        // ordered chunk by chunk, with columns left to right inside each chunk.
        rows.chunked(maxRows).forEach { rowsGroup ->
            val groupElems = Elements().apply { addAll(rowsGroup) }
            result.addAll(splitByColumns(groupElems, maxCols))
        }
        return result
    }

    /**
     * 切换当前父元素
     * @param parent 新的父元素
     * @param block 操作块
     */
    private fun withParent(parent: Element, block: () -> Unit) {
        // Restoring in finally keeps currentParent correct even when block throws into one of the
        // catch blocks above, so a failed element does not redirect later output.
        val prev = currentParent
        currentParent = parent
        try {
            block()
        } finally {
            currentParent = prev
        }
    }

    // 获取附件列表
    fun getAttachments(): ArrayList<Pair<String, Attachment>> {
        // Returns the live list, not a copy; it is index-aligned with getOriginalAttachment.
        return attachList
    }

    fun getOriginalAttachment(): ArrayList<String> {
        return originalAttachmentPaths
    }

    fun getRawText(): String {
        // Removes the <text> wrappers made by processSpanElement, and adds a br after a table that
        // closes a div or is followed by an empty div.
        return mRawText.replace("</?text>".toRegex(), "")
            .replace("</table></div>", "</table><br></div>")
            .replace("</table><div></div>", "</table><br><div></div>")
    }

    /** Replaces the markup, as the image pass does once it knows the pictures' sizes. */
    fun setRawText(rawText: String) {
        mRawText = rawText
    }

    fun getRawTitle(): String {
        return mRawTitle
    }

    fun getText(): String {
        return mText
    }

    fun getTitle(): String {
        return mTitle
    }

    /**
     * 获取HTML中未知的标签名
     * @return 未知标签名列表字符串
     */
    fun getUnknownTags(): String {
        // Reparses the original HTML, not the output. jsoup's parser adds html, head and body, so
        // those appear for any input, and the set keeps the order in which tags are first seen.
        val doc = Jsoup.parse(htmlContent)
        val knownTags =
            setOf("p", "ol", "li", "span", "ul", "table", "tbody", "tr", "td", "a", "mark", "img", "br")
        val unknownTags = mutableSetOf<String>()

        doc.getAllElements().forEach { element ->
            val tagName = element.tagName().lowercase()
            if (tagName !in knownTags && tagName.isNotBlank()) {
                unknownTags.add(tagName)
            }
        }
        return unknownTags.joinToString(",")
    }

    fun isHtmlContent(): Boolean {
        return mIsHtml
    }

    /**
     * Appends to globalDiv without clearing it, so each call adds the converted content again.
     */
    fun parse() {
        mIsHtml = isValidHtml(htmlContent)
        if (!mIsHtml) {
            val cleaned = htmlContent.replace("\uFFFC", "")
            globalDiv.appendChild(org.jsoup.nodes.TextNode(cleaned))
        } else {
            when (metaInfo.protocalVersion) {
                // Valid HTML with any other protocalVersion is not parsed, which leaves globalDiv
                // empty.
                PROTOCOL_VERSION_V1 -> parseV1(htmlContent)
            }
        }
        globalDiv = extractTitleAndText(globalDiv)
        // Snapshot of the output markup; setTitle and setRawText replace it later.
        mRawText = globalDiv.outerHtml()
    }

    /**
     * Returns a new bitmap rotated by the matrix and re-fitted by createBitmap with filtering on;
     * at 90 degrees, width and height swap.
     */
    fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 设置标题
     * @param title 标题
     * @param isPagination 是否为分页
     */
    fun setTitle(title: String, isPagination: Boolean) {
        val resultDoc = extractTitleAndText(globalDiv, title, isPagination)
        // text() escapes the "</br>" placed in a pagination title, so the escaped form is turned
        // back into a real </br> tag here. Escaped <br> or </br> text anywhere else in the note is
        // converted too, ignoring case.
        mRawText = resultDoc.outerHtml().replace(Regex("&lt;/?br&gt;", RegexOption.IGNORE_CASE), "</br>")
    }



    /**
     * 获取设置后的标题和文本内容
     * @param globalDiv 全局div元素
     * @param titleName 标题名称
     * @param isPagination 是否添加换行
     * @return 处理后的元素
     */
    private fun extractTitleAndText(
        globalDiv: Element,
        titleName: String,
        isPagination: Boolean
    ): Element {
        // With pagination, a new h1 div holding the title followed by "</br>" is prepended on each
        // call, so calling setTitle twice adds two titles. Without pagination, titleName is not
        // used: an empty h1 div is prepended only when none exists yet.
        if (isPagination) {
            // globalDiv's owner is the Document from initDocument while the div is attached to it;
            // when there is no owner, the element is returned unchanged.
            val doc = globalDiv.ownerDocument() ?: return globalDiv
            val title = doc.createElement("div")
            title.attr("class", CLASS_H1)
            title.text("$titleName</br>")
            globalDiv.prependChild(title)
        } else {
            val title = globalDiv.select("div.h1").firstOrNull()
            if (title == null) {
                val doc = globalDiv.ownerDocument() ?: return globalDiv
                val newTitle = doc.createElement("div")
                newTitle.attr("class", CLASS_H1)
                globalDiv.prependChild(newTitle)
            }
        }
        
        val allText = globalDiv.text()
        // Both "</br>" and every space become newlines, so the string "T</br> a b" becomes
        // "T\n\na\nb". The result replaces the plain text taken in parse().
        mText = allText.replace("</br>", "\n").replace(" ", "\n")
        return globalDiv
    }
}
