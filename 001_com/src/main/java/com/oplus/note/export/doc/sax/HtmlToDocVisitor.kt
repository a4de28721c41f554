/*
 * Converts a note's HTML into a stream of Word-style SAX elements written to a TransformerHandler,
 * as jsoup walks the tree and calls head before each node's children and tail after them. For a
 * text node, head opens the paragraph, the run and its w:rPr, and the same node's tail writes the
 * w:t and closes the run. For an element, head opens structure such as paragraphs, the w:ns list
 * container, number styles and w:numberData, or pushes run styles; tail pops those styles or
 * closes that structure. Nothing is buffered: open state lives in boolean flags, a pending
 * line-break counter, and an ordered runProperties map that startTextRun copies into each text
 * run's w:rPr. The start and end helpers check and flip those flags, so a repeated call opens or
 * closes an element at most once. One AttributesImpl is reused for the writes and cleared before
 * most of them.
 */
package com.oplus.note.export.doc.sax

import android.content.Context
import android.text.Layout
import android.util.Log
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.oplus.note.export.doc.WVExtraNoteData
import com.oplus.note.export.doc.sax.ElementUtils.addAttributes
import com.oplus.note.export.doc.sax.ElementUtils.alignmentValue
import com.oplus.note.export.doc.sax.ElementUtils.writeElement
import com.oplus.note.export.doc.sax.ElementUtils.writeImageParagraph
import com.oplus.note.export.doc.sax.ElementUtils.writeText
import com.oplus.richtext.core.R
import logger.LogHolder
import java.util.regex.Pattern
import javax.xml.transform.sax.TransformerHandler
import org.jsoup.Jsoup
import org.jsoup.nodes.Attributes
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor
import org.xml.sax.helpers.AttributesImpl

/**
 * The flags carry state from one head or tail call to the next, so an instance follows a single
 * traversal in order. handler and attributes are shared with the ElementUtils writers.
 * wvExtraNoteData supplies the card mapping, captured image paths, the attachment root and the
 * page result URL that the img and text handling read.
 */
internal open class HtmlToDocVisitor (
    open val context: Context,
    open val authority: String,
    open val handler: TransformerHandler,
    open val attributes: AttributesImpl,
    open val noteId: String,
    open val wvExtraNoteData: WVExtraNoteData
) : NodeVisitor {

    /**
     * 记录<a>标签的处理状态（是否进入处理流程） [引用超链接]
     */
    private var isHyperTextProcessing = false

    /**
     * 记录当前列表项是否已输出文本
     */
    private var hasListItemText = false
    /**
     * 记录是否处理媒体附件相关内容
     */
    private var isMediaAttachment = false

    /**
     * 记录换行标签(<br/>) 的待处理数量
     */
    private var pendingLineBreaks = 0

    /**
     * 记录插入<w:p>的状态（是否进入段落处理流程）
     */
    private var isParagraphProcessing = false

    /**
     * 记录插入<w:pPr>的状态（是否进入段落属性处理流程）
     */
    private var isPPrProcessing = false

    /**
     * 记录插入<w:r>的状态（是否进入行处理流程）
     */
    private var isRunProcessing = false

    /**
     * 记录插入<w:rPr>的状态（是否进入行属性处理流程）
     */
    private var isRPrProcessing = false

    /**
     * 记录插入<w:hyperlink>的状态（是否进入超链接处理流程）
     */
    private var isHyperlinkProcessing = false

    /**
     * 记录插入<w:ns>的状态（是否进入自定义ns处理流程）
     */
    private var isNsProcessing = false

    /**
     * 记录插入<w:numberData>的状态（是否进入数字数据处理流程）
     */
    private var isNumberDataProcessing = false

    /**
     * 记录<div>标签的处理状态（是否进入块级元素处理流程）
     */
    private var isDivProcessing = false

    /**
     * 记录<ol>标签的处理状态（是否进入有序列表处理流程）
     */
    private var isOLProcessing = false

    /**
     * 记录<ul>标签的处理状态（是否进入无序列表处理流程）
     */
    private var isULProcessing = false

    /**
     * 记录复选框组(checkbox-group)的处理状态
     */
    private var isCheckBoxGroupProcessing = false

    /**
     * 记录复选框选项<input>的处理状态（是否进入复选框选项处理流程）
     */
    private var isCheckBoxItemProcessing = false

    /**
     * 记录复选框文本<label>的处理状态（是否进入复选框选项，文本内容处理流程）
     */
    private var isCheckBoxTextProcessing = false

    /**
     * 记录列表项的处理状态（是否进入列表项处理流程）
     */
    private var isListItemProcessing = false

    /**
     * 记录插入<w:jc>的状态（是否进入对齐处理流程）
     */
    private var isAlignmentProcessing = false

    /**
     * 记录插入<w:i>和<w:color>的状态（是否进入引用处理流程）
     */
    private var isQuoteProcessing = false

    /**
     * 记录文本是否改为顶级处理（在div,ul,ol标签内部，文本便不是顶级处理）
     */
    private var isTopLevelText = true

    /**
     * 记录当前文本行的样式属性
     */
    private val runProperties = LinkedHashMap<String, HashMap<String, String>>()

    /**
     * Each pattern keeps the CSS value in group 1. The first three stop at the next semicolon, so
     * "font-size: 1.5em; color: red" yields "1.5em". All four are compiled lazily on first use.
     */
    private val backgroundColorPattern: Pattern by lazy { Pattern.compile("background-color\\s*:\\s*([^;]+)") }
    /**
     * The lookbehind rejects a letter, digit, underscore or hyphen before "color", so the "color"
     * inside "background-color" is not taken as a text color. Callers only test that a match
     * exists and never read the captured value.
     */
    private val wordColorPattern: Pattern by lazy { Pattern.compile("(?<![\\w-])color\\s*:\\s*([^;]+)") }
    private val fontSizePattern: Pattern by lazy { Pattern.compile("font-size\\s*:\\s*([^;]+)") }
    /**
     * Only letters are captured, so "text-align: center;" gives "center", while "text-align:
     * var(--x)" gives "var", which parseAlignment maps to null.
     */
    private val textAlignPattern: Pattern by lazy { Pattern.compile("text-align\\s*:\\s*([a-zA-Z]+)") }

    /**
     * 将Map中的属性转换为字符串[属性text]
     *
     * @param map 包含属性的Map对象，其中键为属性名，值为属性值
     * @return 格式化后的属性字符串，每个属性值前加一个空格
     */
    private fun attrText(map: Map<*, *>): String {
        // Iteration follows the map's own order, and values are not quoted, so hashMapOf("w:val"
        // to "center") becomes " w:val=center". The result only feeds debug log lines.
        val attrsText = StringBuilder()
        map.forEach { (key, value) ->
            attrsText.append(" $key=$value")
        }
        return attrsText.toString()
    }

    /**
     * 检查给定的类名是否为缩进类[属性text]
     *
     * @param className 要检查的类名
     * @return 如果类名是缩进类，则返回true；否则返回false
     */
    private fun isIndentClass(className: String?): Boolean {
        // The whole lowercased class string is compared, so "ql-indent-2" matches but "ql-indent-2
        // other" and "ql-indent-9" do not. A null class is not in the set and gives false.
        return className?.lowercase() in setOf(
            "ql-indent-1",
            "ql-indent-2",
            "ql-indent-3",
            "ql-indent-4",
            "ql-indent-5",
            "ql-indent-6",
            "ql-indent-7",
            "ql-indent-8"
        )
    }

    /**
     * 按h1至h4的顺序查找HTML字符串中首个存在的标题标签，返回其对应的样式级别[属性text]
     *
     * @param htmlStr 要解析的HTML字符串
     * @return 标题样式级别（h1至h4对应"2"至"5"）；未找到标题标签则返回null
     */
    private fun getHeadingLevel(htmlStr: String): String? {
        // The fragment is parsed again and tags are checked in the fixed order h1 to h4, not
        // document order. Markup holding both an h3 and an h1 therefore returns "2". The markup
        // includes the node itself and all its descendants.
        val doc = Jsoup.parse(htmlStr)
        val tags = listOf("h1", "h2", "h3", "h4")
        for (tag in tags) {
            val elements = doc.select(tag)
            if (elements.isNotEmpty()) {
                return when (tag) {
                    "h1" -> "2"
                    "h2" -> "3"
                    "h3" -> "4"
                    "h4" -> "5"
                    else -> null
                }
            }
        }
        return null
    }

    /**
     * 将颜色资源转换为十六进制颜色代码[属性text]
     *
     * @param colorRes 颜色资源ID
     * @param context 用于获取颜色资源的上下文
     * @return 十六进制字符串表示的颜色代码
     */
    private fun colorToHex(
        @ColorRes colorRes: Int,
        context: Context
    ): String {
        // 将颜色值转换为6位16进制字符串（自动忽略透明度）
        return "%06X".format(0xFFFFFF and ContextCompat.getColor(context, colorRes))
    }

    /**
     * 写入对齐方式[布局Text]
     *
     * @param alignment 对齐方式，格式为Layout.Alignment
     *
     */
    private fun writeAlignment(alignment: Layout.Alignment) {
        // The flag lets a div write w:jc at most once. It stays set until that div's tail, which
        // also uses it to end the paragraph, and while it is set a br inside the div writes no
        // break.
        if (!isAlignmentProcessing) {
            isAlignmentProcessing = true
            val alignmentVal = alignmentValue(alignment)
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:jc ${attrText(hashMapOf("w:val" to alignmentVal))}/>")
            attributes.clear()
            writeElement(handler, attributes, "w:jc", hashMapOf("w:val" to alignmentVal))
        }
    }

    /**
     * 输出<w:ns>开始标签[结构text]
     *
     * 该函数用于构建Word文档中的命名空间元素，通过SAX(Simple API for XML)实现流式XML处理
     * 仅在<w:ns>未被处理时才会生成开始标签
     *
     *
     */
    private fun startNamespace() {
        // Any open paragraph is closed first, so the list container is not written inside a w:p.
        // The flag keeps a nested ol, ul or checkbox group from opening a second w:ns while one is
        // open.
        if (!isNsProcessing) {
            endParagraph()
            isNsProcessing = true
            attributes.clear()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:ns>")
            handler.startElement("", "", "w:ns", attributes)
        }
    }

    /**
     * 输出<w:p>开始标签[结构text]
     */
    private fun startParagraph() {
        // Callers such as startRun and startParagraphProperties call this freely. Only the first
        // call after the last endParagraph emits w:p.
        if (!isParagraphProcessing) {
            isParagraphProcessing = true
            attributes.clear()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:p>")
            handler.startElement("", "", "w:p", attributes)
        }
    }

    /**
     * 输出<w:pPr>开始标签[结构text]
     */
    private fun startParagraphProperties() {
        // The paragraph is opened here too if needed. A caller that has just ended the previous
        // paragraph therefore gets w:pPr as the first child of a fresh w:p. The caller closes it
        // with endParagraphProperties before any run starts.
        if (!isPPrProcessing) {
            startParagraph()
            isPPrProcessing = true
            attributes.clear()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:pPr>")
            handler.startElement("", "", "w:pPr", attributes)
        }
    }

    /**
     * 输出<w:r>开始标签[结构text]
     */
    private fun startRun() {
        // The run opens its paragraph on demand. It stays open until endRun, which writeTextNode
        // and writeLineBreaks call right after writing text.
        if (!isRunProcessing) {
            startParagraph()
            isRunProcessing = true
            attributes.clear()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:r>")
            handler.startElement("", "", "w:r", attributes)
        }
    }

    /**
     * 输出换行内容[结构text]
     *
     * 该函数用于生成包含指定数量换行符的标签，并通过SAX事件流写入输出文档。
     * 当count参数大于0时，构造包含换行符的文本内容，
     * 开始<w:r>后调用writeText函数写入输出，最后结束<w:r>。
     *
     * @param count 需要生成的换行符数量
     *
     */
    private fun writeLineBreaks(count: Int) {
        if (count > 0) {
            val sb = StringBuilder("\uFEFF")
            for (i in 0 until count) {
                sb.append("\n")
            }
            val text = sb.toString()
            startRun()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:t>$text</w:t>")
            writeText(handler, attributes, text)
            endRun()
        }
    }

    /**
     * 根据indentClass写入XML缩进标签[结构text]
     *
     * 该函数将清空当前属性集，并根据传入的缩进类名称计算对应的缩进值，最后调用writeElement函数写入XML元素。
     *
     * @param indentClass 缩进类名称，用于确定缩进级别，取值范围为ql-indent-1到ql-indent-8
     *
     */
    private fun writeIndent(indentClass: String) {
        // Each level adds 250 to w:leftChars, so ql-indent-3 gives "750" and any other name gives
        // "0". Every caller checks isIndentClass first, so only the eight listed names reach here.
        attributes.clear()
        val indentValue = when (indentClass) {
            "ql-indent-1" -> "250"
            "ql-indent-2" -> "500"
            "ql-indent-3" -> "750"
            "ql-indent-4" -> "1000"
            "ql-indent-5" -> "1250"
            "ql-indent-6" -> "1500"
            "ql-indent-7" -> "1750"
            "ql-indent-8" -> "2000"
            else -> "0"
        }
        writeElement(handler, attributes, "w:ind", hashMapOf("w:leftChars" to indentValue))
    }

    /**
     * 写入项目编号样式信息[列表text]
     * 该函数通过SAX生成XML内容，生成w:numberStyle节点。
     * @param numType 编号类型
     * @param listAttributes 标签属性，class信息用于指定列表样式
     * @param listNode html的列表节点及其子节点，用于查找最高缩进级别
     * @param startNumVal 有序列表的起始数字
     */
    private fun writeNumberStyle(
        numType: String,
        listAttributes: Attributes,
        listNode: Node? = null,
        startNumVal: String? = null
    ) {
        // Writes one w:numberStyle block. It holds a w:lvltext naming the type, then either two or
        // three default bullet levels or a single level 0 built from the list's class and numType.
        attributes.clear()
        LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:numberStyle>")

        // 开始 <w:numberStyle>
        handler.startElement("", "", "w:numberStyle", attributes)

        // 记录 <w:lvltext> 最外层，确定提点等样式
        LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:lvltext ${attrText(hashMapOf("w:val" to numType))}/>")
        writeElement(
            handler, attributes, "w:lvltext", hashMapOf("w:val" to numType)
        )
        // maxLevel becomes the highest ql-indent-N number on any li under the list node, nested
        // lists included. A class part whose suffix is not a number is skipped. It stays 0 when
        // listNode is null, as for the checkbox group.
        var maxLevel = 0 // 默认无缩进标签
        // 先根据class属性确定样式
        val recordListLevelNum = listAttributes.get("class")
        if (listNode != null) {
            // Parsing the node's markup gives a separate document, so selecting li here does not
            // touch the tree being visited.
            val doc = Jsoup.parse(listNode.toString())
            val allListItems = doc.select("li")
            // 遍历所有列表项，找到最高缩进级别
            for (item in allListItems) {
                val classAttr = item.className()
                val classes = classAttr.split(" ")
                for (cls in classes) {
                    if (cls.startsWith("ql-indent-")) {
                        val num = cls.substringAfter("ql-indent-").toIntOrNull()
                        if (num != null && num > maxLevel) {
                            maxLevel = num
                        }
                    }
                }
            }
            // 如果没有找到任何缩进，设置为默认标签
            maxLevel = if (maxLevel > 0) maxLevel else 0
        }
        // 存在缩进、无class样式且不在有序列表中时，使用默认项目符号层级
        if (maxLevel > 0 && recordListLevelNum.isEmpty() && recordListLevelNum != "list-style-line" && !isOLProcessing) {
            // 对于 bullet 类型，使用默认ql-indent样式标签
            writeBulletLevel("\uf06c", "0")
            writeBulletLevel("\uf06e", "1")
            // A third level is added only when some item is indented by two or more. For example,
            // ql-indent-1 alone gives levels 0 and 1.
            if (maxLevel >= 2) writeBulletLevel("\uf075", "2")
        } else {
            // 有序列表、复选框或者list-style-line的处理
            val listClass = listAttributes.get("class")
            // 开始 <w:lvl>
            attributes.clear()
            // This branch defines only level 0, whatever maxLevel is.
            addAttributes(attributes, hashMapOf("w:val" to "0"))
            handler.startElement("", "", "w:lvl", attributes)
            // A list-style-line class takes precedence over numType and gives a bullet format with
            // a fixed symbol.
            if (listClass == "list-style-line") {
                writeElement(handler, attributes, "w:numFmt", hashMapOf("w:val" to "bullet"))
                writeElement(handler, attributes, "w:lvlText", hashMapOf("w:val" to "\uffda"))
            } else if (numType == "checkbox") {
                //判断是否打勾
                val isChecked = listAttributes.hasKey("checked")
                //复选框的默认处理标签
                writeElement(handler, attributes, "w:numFmt", hashMapOf("w:val" to "bullet"))
                // The symbol depends only on whether the checked attribute is present, whatever
                // its value.
                if (isChecked) writeElement(
                    handler,
                    attributes,
                    "w:lvlText",
                    hashMapOf("w:val" to "\u2611")
                )
                else
                //  □
                    writeElement(
                        handler, attributes, "w:lvlText", hashMapOf("w:val" to "\u25A1")
                    )
            } else {
                // Any other numType becomes the w:numFmt value, for example "bullet" for an
                // unindented ul or "uncheck" for the checkbox group. Only a decimal list whose ol
                // carried a start number also gets w:start, written before w:numFmt.
                attributes.clear()
                if (numType == "decimal") {
                    if (startNumVal != null) {
                        writeElement(
                            handler,
                            attributes,
                            "w:start",
                            hashMapOf("w:val" to startNumVal)
                        )
                    }
                }
                attributes.clear()
                writeElement(handler, attributes, "w:numFmt", hashMapOf("w:val" to numType))
            }
            handler.endElement("", "", "w:lvl")
        }
        LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:numberStyle>")
        handler.endElement("", "", "w:numberStyle")
    }

    /**
     * 输出</w:hyperlink>结束标签[结构text]
     * 移除样式的设置[属性text]
     */
    private fun endHyperlink() {
        // This pops the blue color and underline that startTextRun pushed when the link opened. It
        // is called from the tails of both a and div, and the flag turns a second call into a
        // no-op.
        if (isHyperlinkProcessing) {
            removeRunStyle("w:u")
            removeRunStyle("w:color")
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:hyperlink>")
            handler.endElement("", "", "w:hyperlink")
            isHyperlinkProcessing = false
        }
    }

    /**
     * 结束命名空间标记，表示当前命名空间处理结束[结构text]
     * <w:ns>标签
     */
    private fun endNamespace() {
        // Closes only when a w:ns is open. It is called from the tails of ol, ul and the
        // checkbox-group div, so whichever of those contexts ends first closes the shared w:ns.
        if (isNsProcessing) {
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:ns>")
            handler.endElement("", "", "w:ns")
            isNsProcessing = false
        }
    }

    /**
     * 输出</w:p>标签[结构text]
      *
     */
    private fun endParagraph() {
        // Only the w:p element and its flag are touched here; runs and w:pPr are closed by their
        // own end methods.
        if (isParagraphProcessing) {
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:p>")
            handler.endElement("", "", "w:p")
            isParagraphProcessing = false
        }
    }

    /**
     * 输出</w:pPr>标签[结构text]
      *
     */
    private fun endParagraphProperties() {
        if (isPPrProcessing) {
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:pPr>")
            handler.endElement("", "", "w:pPr")
            isPPrProcessing = false
        }
    }

    /**
     * Runs before a node's children. For text it opens the run that tail fills. For elements it
     * opens structure or pushes styles that tail later undoes.
     */
    override fun head(node: Node, depth: Int) {
        if (node is TextNode) {
            val element = node.parentNode() as Element
            val parentType = element.tagName()
            // This looks only at the direct parent. Text directly inside h1 to h4 gets a run
            // without w:rPr, and the heading's paragraph carries the w:pStyle.
            val isContainsHeading: Boolean = parentType.lowercase() in setOf(
                "h1",
                "h2",
                "h3",
                "h4"
            )
            // 检查7层以内的祖先标签是否为标题标签
            var current: Element? = element
            // The walk checks the parent and up to six further ancestors, i from 0 to 6. Text in
            // <h2><b>x</b></h2> is found at i = 1, so it gets w:b in its w:rPr but no default
            // size.
            var i = 0
            var found = false
            while (current != null && i < 7) {
                if (current.tagName() in listOf(
                        "h1",
                        "h2",
                        "h3",
                        "h4"
                    )
                ) {
                    found = true
                    break
                }
                current = current.parentNode() as Element?
                i++
            }
            // found marks a heading ancestor. Its negation is passed as useDefaultSize, so size 14
            // is added only to text outside headings.
            val isInListElement: Boolean = found
            val isDirectWrite = !isInListElement
            // wholeText is the raw, unencoded text. This node's tail writes it and closes the run
            // that startTextRun opens here.
            val text = node.wholeText
            startTextRun(text, isContainsHeading, isDirectWrite)
            return
        }

        if (node is Element) {
            val elementTagName = node.tagName()

            /**
             * 当标签名称为div、ol、ul时，处理换行逻辑
             *
             * 输出待处理的换行（减去一个），并将后续文本标记为非顶级文本。
             */
            if (elementTagName == "div" || elementTagName == "ol" || elementTagName == "ul") {
                // One pending break is dropped before a block opens, and the rest are written now.
                // For example, three top-level br before a div write two newlines. isTopLevelText
                // then stays false until the next text run recomputes it.
                if (pendingLineBreaks > 0) {
                    pendingLineBreaks--
                }
                isTopLevelText = false
                writeLineBreaks(pendingLineBreaks)
                pendingLineBreaks = 0
            }
            when (elementTagName) {
                "a" -> {
                    // This only marks that a link is open. The w:hyperlink itself starts with the
                    // first text run inside, using that text as both w:val and w:anchor; the href
                    // is not read.
                    if (!isHyperTextProcessing) {
                        isHyperTextProcessing = true
                    }
                }


                "b" -> {
                    // Styles pushed here live in runProperties until the tail removes the key.
                    // Only runs started while the element is open carry them.
                    putRunStyle(
                        "w:b",
                        hashMapOf("w:val" to "true")
                    )
                }

                "i" -> {
                    putRunStyle(
                        "w:i",
                        hashMapOf("w:val" to "true")
                    )
                }

                "s" -> {
                    putRunStyle(
                        "w:strike",
                        hashMapOf("w:val" to "true")
                    )
                }

                "u" -> {
                    // The underline starts black. A child span with a text color re-pushes it in
                    // that color.
                    putRunStyle(
                        "w:u",
                        hashMapOf("w:color" to "000000", "w:val" to "single")
                    )
                }

                "br" -> {
                    // While isTopLevelText holds, a br is counted only outside div, ol and ul and
                    // is otherwise dropped. The counted breaks are flushed by the next text run or
                    // block. When isTopLevelText does not hold, a break is written at once unless
                    // alignment, a list or a checkbox group is active.
                    if (isTopLevelText) {
                        if (!isDivProcessing && !isOLProcessing && !isULProcessing) {
                            pendingLineBreaks++
                        }
                        return
                    }
                    if (!isAlignmentProcessing
                        && !isULProcessing && !isOLProcessing && !isCheckBoxGroupProcessing
                    ) {
                        writeLineBreaks(1)
                    }
                }

                "h1", "h2", "h3", "h4" -> {
                    // 开始处理标题元素
                    val parentNode = node.parentNode() as Element?
                    val parentNodeTagType = parentNode?.tagName()
                    // 根据父元素类型选择不同的处理方式
                    when (parentNodeTagType) {
                        "li" -> {
                        }
                        else -> {
                            // A heading outside a list item gets its own paragraph. The current
                            // one is closed, then a w:pPr is written with an optional w:jc and
                            // w:ind and a w:pStyle of "2" to "5" for h1 to h4. The heading's runs
                            // follow in that paragraph, which its tail closes. Inside an li,
                            // nothing is written here; the level comes from writeNumberFormat.
                            val attr = node.attributes()
                            val headingLevel = when (elementTagName) {
                                "h1" -> "2"
                                "h2" -> "3"
                                "h3" -> "4"
                                "h4" -> "5"
                                else -> "1"
                            }
                            // 结束当前段落并开始新的段落处理
                            endParagraph()
                            // 开始处理段落属性
                            startParagraphProperties()
                            // 处理style属性
                            val styleAttribute = attr.get("style")!!
                            // 处理对齐方式
                            if (styleAttribute.isNotEmpty()) {
                                // parseAlignment returns null for a missing or unknown value, and
                                // then no w:jc is written. Unlike a div, a heading writes w:jc
                                // directly and leaves isAlignmentProcessing unset.
                                parseAlignment(styleAttribute)?.let { alignment ->
                                    val alignmentValue = alignmentValue(alignment)
                                    LogHolder.instance.log(
                                        3, WORD_TAG,
                                        "<w:jc ${attrText(hashMapOf("w:val" to alignmentValue))}/>"
                                    )
                                    attributes.clear()
                                    writeElement(
                                        handler, attributes, "w:jc",
                                        hashMapOf("w:val" to alignmentValue)
                                    )
                                }
                            }
                            // 处理缩进类
                            val classAttribute = attr.get("class")
                            // Only a class that is exactly one indent name indents the heading.
                            if (isIndentClass(classAttribute)) writeIndent(
                                classAttribute!!
                            )

                            // 设置标题级别样式
                            attributes.clear()
                            // The style id is written after w:jc and w:ind, as the last child of
                            // this w:pPr.
                            writeElement(
                                handler, attributes, "w:pStyle",
                                hashMapOf("w:val" to headingLevel)
                            )
                            // 结束段落属性
                            endParagraphProperties()

                        }
                    }
                }

                "li" -> {
                    // 获取列表项内的标题级别
                    val parentNode = node.toString()
                    // The level comes from the item's whole markup. An li holding an h2 anywhere
                    // inside it, even in a nested list, gets "3".
                    val parentNodeTagType: String? = getHeadingLevel(parentNode)

                    // While an ol is open, every li, including one in a nested ul, is numbered
                    // decimal at level 0. Its indent class still becomes w:ind through
                    // writeNumberFormat.
                    if (isOLProcessing) {
                       // 如果是有序列表处理中，调用writeNumberFormat设置编号样式
                        writeNumberFormat("decimal", "0",parentNodeTagType,node)
                    } else if (isULProcessing) {
                        // 如果是无序列表处理中，根据缩进级别设置编号样式
                        val classValue = node.attributes().get("class")!!
                        // ql-indent-1 maps to level "1", and ql-indent-2 through ql-indent-8 all
                        // map to "2", matching the at most three bullet levels writeNumberStyle
                        // defines.
                        val indentLevel = when (classValue) {
                            "ql-indent-1" -> "1"
                            "ql-indent-2", "ql-indent-3", "ql-indent-4", "ql-indent-5", "ql-indent-6", "ql-indent-7", "ql-indent-8" -> "2"
                            else -> "0"
                        }
                        // The parent's markup is searched for any ul with class list-style-line,
                        // the parent itself included. Items of a list-style-line list, or of a
                        // list containing one, therefore always get level "0".
                        val indentClassSwitch = (node.parentNode() as Element?)?.let { parent ->
                            val parentText = parent.toString()
                            val doc = Jsoup.parse(parentText)
                            val ulElements = doc.select("ul")
                            ulElements.any { ul ->
                                ul.hasClass("list-style-line")
                            }
                        } ?: false
                        //如果父标签中存在list-style-line样式的列表，不添加缩进
                        val level = if (indentClassSwitch) {
                            "0"
                        } else {
                            indentLevel
                        }
                        // The bullet item then opens its w:numberData, which endListItem closes at
                        // the li tail.
                        writeNumberFormat("bullet", level,parentNodeTagType,node)
                    }
                }
                "ol" -> {
                    // Only the outermost ol opens w:ns and writes its number style. A nested ol is
                    // skipped because the flag is already set, and the outer ol's tail clears it.
                    if (!isOLProcessing) {
                        isOLProcessing = true
                        startNamespace()

                        val jsoupText = node.toString()

                        // 匹配 <ol> 标签中的 start 属性，取出起始数字
                        val regex =  Regex("<ol[^>]*start=\"[0-9]+\"[^>]*>")
                        // The first <ol ...> tag in the markup that carries a numeric start gives
                        // the value, so start="3" yields "3". When none does, startNumVal is null
                        // and no w:start is written. A number too large for Int makes toInt throw.
                        val startNumVal = if (regex.containsMatchIn(jsoupText)) {
                            val olStartRegex = Regex("<ol[^>]*start=\"([0-9]+)\"[^>]*>")
                            val matchResult = olStartRegex.find(node.toString())
                            val num = matchResult?.groups?.get(1)?.value?.toInt()
                            num.toString()
                        } else {
                            null
                        }
                        val olAttributes = node.attributes()
                        // The number style is written right after w:ns opens, before any li under
                        // this list writes its w:numberData.
                        writeNumberStyle("decimal",olAttributes,node,startNumVal)
                    }
                }

                "ul" -> {
                    // The first ul opens w:ns and writes its number style. That ul's class and its
                    // items' indents decide between the default bullet levels and a single level.
                    val ulAttributes = node.attributes()
                    if (!isULProcessing) {
                        isULProcessing = true
                        startNamespace()
                        writeNumberStyle("bullet", ulAttributes, node)
                    }
                }

                "div" -> {
                    // Each div closes the current paragraph and opens a new one with its own
                    // w:pPr, so a div's text forms a paragraph of its own.
                    isDivProcessing = true
                    val divAttributes = node.attributes()
                    endParagraph()
                    startParagraphProperties()
                    // 处理style属性
                    val styleAttribute = divAttributes.get("style")!!
                    // Alignment goes through writeAlignment, which sets isAlignmentProcessing.
                    // That blocks later w:jc writes and br breaks until this div's tail.
                    if (styleAttribute.isNotEmpty()) {
                        parseAlignment(styleAttribute)?.let { alignment ->
                            writeAlignment(alignment)
                        }
                    }
                    // 处理缩进类
                    val classAttribute = divAttributes.get("class")
                    if (isIndentClass(classAttribute)) {
                        writeIndent(classAttribute!!)
                    }
                    // A quote div pushes italic and the gray 929292 for all runs inside it. When a
                    // colored span inside the quote ends, it pushes that gray back.
                    if (classAttribute == "quote") {
                        putRunStyle(
                            "w:i",
                            hashMapOf("w:val" to "true")
                        )
                        putRunStyle(
                            "w:color",
                            hashMapOf("w:val" to "929292")
                        )
                        isQuoteProcessing = true
                    }
                    // w:pPr is closed before the checkbox group's w:ns opens, and startNamespace
                    // then closes this div's paragraph, so the group's items sit outside it.
                    endParagraphProperties()
                    if (divAttributes.get("id") == "checkbox-group") {
                        if (!isCheckBoxGroupProcessing) {
                            isCheckBoxGroupProcessing = true
                            startNamespace()
                            // The group has no list node, so maxLevel stays 0. Unless the div's
                            // class is list-style-line, writeNumberStyle writes one level whose
                            // w:numFmt is "uncheck".
                            writeNumberStyle("uncheck", divAttributes, null)
                        }
                    }
                    // img elements are written only once this flag has been set.
                    if (divAttributes.get("class") == "media-attachment") {
                        isMediaAttachment = true
                    }
                }

                "img" -> {
                    // 处理图片标签，如果当前在媒体附件上下文中，则写入图片
                    if (isMediaAttachment) {
                        val imgAttributes = node.attributes()
                        val imgSrc = imgAttributes.get("src")!!
                        if (imgSrc.isNotEmpty()) {
                            // A src found in combinedCardData is written as text instead of an
                            // image: the mapped value goes into a run with default size, and the
                            // run is closed at once. An empty mapped value falls through to the
                            // image path.
                            val noAttachmentID = wvExtraNoteData.combinedCardData[imgSrc]
                            if (noAttachmentID != null && noAttachmentID.isNotEmpty()) {
                                startTextRun(
                                    noAttachmentID,
                                    containsHeading = false,
                                    useDefaultSize = true
                                )
                                writeTextNode(noAttachmentID)
                                return
                            }
                            // 确定图片路径，未配置时使用缩略图路径
                            val imgSrcValue = wvExtraNoteData.captureData[imgSrc]
                                ?: (wvExtraNoteData.attachmentRootPath +
                                "/${noteId}/${imgSrc}_thumb.png")

                            // The path comes from captureData when the src is mapped there;
                            // otherwise it is attachmentRootPath/noteId/src_thumb.png. For
                            // example, src "abc" and noteId "n1" give root + "/n1/abc_thumb.png".
                            // Only a mapped empty string reaches this early return.
                            if (imgSrcValue.isEmpty()) {
                                LogHolder.instance.log(Log.WARN, TAG, "handleHeadImg, empty path for:$imgSrc")
                                return
                            }
                            // 写入图片到XML文档
                            attributes.clear()
                            // The image paragraph is started and ended directly on the handler,
                            // bypassing startParagraph, so isParagraphProcessing does not change.
                            handler.startElement("", "", "w:p", attributes)
                            writeImageParagraph(
                                context,
                                handler,
                                attributes,
                                imgSrcValue,
                                authority, 0
                            )
                            handler.endElement("", "", "w:p")
                        }
                    }
                }

                "span" -> {
                    // 获取span标签的style属性
                    val spanAttributes = node.attributes()

                    // 提取style属性值
                    val styleAttribute: String = spanAttributes.get("style")!!

                    // 处理style属性不为空的情况
                    if (styleAttribute.isNotEmpty()) {
                        // 检测背景颜色
                        val bgColorMatcher =
                            backgroundColorPattern.matcher(styleAttribute)

                        // Any background-color, whatever its value, becomes a YELLOW highlight.
                        if (bgColorMatcher.find()) {
                            putRunStyle(
                                "w:highlight",
                                hashMapOf("w:val" to "YELLOW")
                            )
                        }
                        // 检测文字颜色
                        val wordColorMatcher = wordColorPattern.matcher(styleAttribute)
                        if (wordColorMatcher.find()) {
                            // 匹配 style 中 var(--xxxx) 的内容
                            val regex = Regex("--([a-zA-Z0-9_]+)")
                            // The color name is the first --name anywhere in the style string, so
                            // "color: var(--redColor)" gives "redColor". A style without one gives
                            // "" and falls to the default color resource.
                            val matchResult = regex.find(styleAttribute)
                            val colorStr = matchResult?.groupValues?.get(1) ?: ""

                            // grayColor is fixed to 929292, the same gray the quote style uses.
                            // The other names are read from color resources through colorToHex,
                            // which drops the alpha byte, so 0xFF112233 becomes "112233".
                            when (colorStr) {
                                "grayColor" -> "929292"

                                "redColor" -> colorToHex(
                                    R.color.pick_color_red,
                                    context
                                )

                                "yellowColor" -> colorToHex(
                                    R.color.pick_color_yellow,
                                    context
                                )

                                "greenColor" -> colorToHex(
                                    R.color.pick_color_green,
                                    context
                                )

                                "orangeColor"-> colorToHex(
                                    R.color.pick_color_orange,
                                    context
                                )

                                "blueColor"-> colorToHex(
                                    R.color.pick_color_blue,
                                    context
                                )

                                else -> colorToHex(
                                    R.color.pick_color_default,
                                    context
                                )
                            }.apply {
                                // The color is pushed as w:color. When the span sits directly in a
                                // u element, the underline is re-pushed in the same color.
                                putRunStyle("w:color", hashMapOf("w:val" to this))
                                //如果父标签为u，下划线需要设置为相同的color
                                (node.parentNode() as Element?)?.let { parent ->
                                    if (parent.tagName() == "u") putRunStyle("w:u", hashMapOf("w:color" to this, "w:val" to "single"))
                                }
                            }
                        }
                        // 检测字体大小
                        val fontSize = parseEmSize(styleAttribute)
                        if (fontSize != null) {
                            // Only em sizes are read, and the em value is multiplied by 14. A
                            // Float's string is used, so "1.5em" gives w:sz "21.0".
                            val fontSizeValue = (fontSize * 14).toString()
                            putRunStyle("w:sz", hashMapOf("w:val" to fontSizeValue))
                        }
                    }
                }

                "input" -> {
                    val inputAttributes = node.attributes()
                    if (isCheckBoxGroupProcessing &&
                        inputAttributes.get("type") == "checkbox") {
                        // Inside a checkbox group, each checkbox input starts a list item. The
                        // checked attribute's presence chooses "checkfinish" or "uncheck", and the
                        // heading level comes from the input's own markup.
                        isCheckBoxItemProcessing = true
                        //判断是否打勾
                        val isChecked = inputAttributes.hasKey("checked")
                        val parentNode = node.toString()
                        val parentNodeTagType = getHeadingLevel(parentNode)

                        if (isChecked) {
                            writeNumberFormat("checkfinish", "0", parentNodeTagType, node)
                        } else {
                            writeNumberFormat("uncheck", "0", parentNodeTagType, node)
                        }
                    }
                }

                "label" -> {
                    // This local attributes shadows the shared AttributesImpl field within this
                    // branch.
                    val attributes = node.attributes()
                    val classAttribute = attributes.get("class")
                    // The text flag is set only for a checkbox-text label inside an open checkbox
                    // item. The label's tail clears it and ends the item.
                    if (isCheckBoxItemProcessing && classAttribute == "checkbox-text") {
                        isCheckBoxTextProcessing = true
                    }
                }

                else -> {
                    // Tags without a case, such as p or img, only log here; their text children
                    // are still handled as text nodes.
                    LogHolder.instance.log(Log.DEBUG, TAG, "handleHeadElement, no processing:$elementTagName")
                }
            }
        }
    }

    /**
     * 输出</w:r>标签[结构text]
      *
     */
    private fun endRun() {
        // w:rPr is already closed inside startTextRun, so only w:r is closed here.
        if (isRunProcessing) {
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:r>")
            handler.endElement("", "", "w:r")
            isRunProcessing = false
        }
    }

    /**
     * Writes one w:lvl with the given level number, a bullet w:numFmt and the given symbol as
     * w:lvlText.
     */
    private fun writeBulletLevel(symbol: String, level: String) {
        // 开始 <w:lvl>
        attributes.clear()
        addAttributes(attributes, hashMapOf("w:val" to level))
        handler.startElement("", "", "w:lvl", attributes)

        // 写入 <w:numFmt>
        attributes.clear()
        writeElement(handler, attributes, "w:numFmt", hashMapOf("w:val" to "bullet"))

        // 写入 <w:lvlText>
        writeElement(handler, attributes, "w:lvlText", hashMapOf("w:val" to symbol))
        handler.endElement("", "", "w:lvl")
    }

    /**
     * 解析样式中以em为单位的字体大小[结构text]
     */
    private fun parseEmSize(styleValue: String): Float? {
        // Values without "em" give null, so "12px" is ignored. "1.2em" splits to "1.2" and parses
        // to 1.2f, while "2rem" splits to "2r" and gives null.
        val matcher = fontSizePattern.matcher(styleValue)
        return if (matcher.find()) {
            val fontSizeValue = matcher.group(1)
            if (fontSizeValue != null && fontSizeValue.contains("em")) {
                val emValue = fontSizeValue.split("em")[0]
                emValue.toFloatOrNull()
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 解析输入样式字符串中的文本对齐方式[布局text]
     *
     * 该函数使用正则表达式提取样式字符串中的text-align属性值，并将其转换为对应的对齐方式类型
     *
     * @param styleValue 样式字符串，包含CSS样式信息
     * @return 对齐方式类型，如果解析失败或无对齐属性，则返回null
     */
    private fun parseAlignment(styleValue: String): Layout.Alignment? {
        // Only start, center and end are mapped, case-insensitively, to ALIGN_NORMAL, ALIGN_CENTER
        // and ALIGN_OPPOSITE. left, right or justify give null, and no w:jc is written.
        val matcher = textAlignPattern.matcher(styleValue)

        return if (matcher.find()) {
            val align = matcher.group(1)
            when {
                align.equals("start", ignoreCase = true) -> Layout.Alignment.ALIGN_NORMAL
                align.equals("center", ignoreCase = true) -> Layout.Alignment.ALIGN_CENTER
                align.equals("end", ignoreCase = true) -> Layout.Alignment.ALIGN_OPPOSITE
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Runs after a node's children. Element cases undo what head pushed or opened, and a text
     * node's text is written here, which also closes its run.
     */
    override fun tail(node: Node, depth: Int) {
        if (node is Element) {
            val elementTagName = node.tagName()
            when (elementTagName) {
                /**
                 * 当遇到</a>时，处理超链接的终止逻辑。
                 *
                 * 检查是否处于超链接处理状态，并在需要时结束当前超链接，
                 * 然后将超链接处理状态标志设置为false，表示当前不再处理超链接。
                 */
                "a" -> {
                    if (isHyperTextProcessing) {
                        endHyperlink()
                        isHyperTextProcessing = false
                    }
                }

                "b" -> {

                    removeRunStyle("w:b")
                }

                "i" -> {

                    removeRunStyle("w:i")
                }

                "s" -> {
                    removeRunStyle("w:strike")
                }

                "u" -> {

                    // Removing w:u also drops any color a child span gave the underline.
                    removeRunStyle("w:u")
                }

                "h1", "h2", "h3", "h4" -> {
                    // Closes whatever paragraph is open, which for a heading outside a list is the
                    // one its head opened.
                    endParagraph()
                }

                "li" -> {
                    // 列表项没有文本时也需要输出空的<w:t>
                    endListItem()
                }

                "ol" -> {
                    // Clearing the flag before endNamespace lets a later sibling ol open its own
                    // w:ns and number style.
                    if (isOLProcessing) {
                        isOLProcessing = false
                        endNamespace()
                    }
                }

                "ul" -> {
                    if (isULProcessing) {
                        isULProcessing = false
                        endNamespace()
                    }
                }

                "div" -> {
                    // The link is ended while the paragraph is still open, so w:hyperlink closes
                    // inside its w:p.
                    endHyperlink()
                    if (isCheckBoxGroupProcessing) {
                        endNamespace()
                        isCheckBoxGroupProcessing = false
                    }
                    // The paragraph is ended again below; that second endParagraph does nothing
                    // because the flag is already clear.
                    if (isAlignmentProcessing) {
                        endParagraph()
                        isAlignmentProcessing = false
                    }
                    endParagraph()
                    // Quote styles are removed only at the tail of a div whose own class is quote,
                    // and isQuoteProcessing is cleared with them.
                    if (node.attributes()
                            .get("class") == "quote"
                    ) {
                        removeRunStyle("w:i")
                        removeRunStyle("w:color")
                        isQuoteProcessing = false
                    }
                    isDivProcessing = false
                }

                "body" -> {
                    // The last paragraph is closed, and every flag still set is only logged as a
                    // warning; none of those elements are closed here.
                    endParagraph()
                    // 检查是否有未关闭的标签[标签text]
                    if (isRunProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:r is missing!")
                    }
                    if (isRPrProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:rPr is missing!")
                    }
                    if (isPPrProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:pPr is missing!")
                    }
                    if (isParagraphProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:p is missing!")
                    }
                    if (isHyperlinkProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:hyperlink is missing!")
                    }
                    if (isNsProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:ns is missing!")
                    }
                    if (isNumberDataProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close w:numberData is missing!")
                    }
                    if (isDivProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isDivProcessing is missing!")
                    }
                    if (isAlignmentProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isAlignmentProcessing is missing!")
                    }
                    if (isCheckBoxItemProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isCheckBoxItemProcessing is missing!")
                    }
                    if (isCheckBoxGroupProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isCheckBoxGroupProcessing is missing!")
                    }
                    if (isHyperTextProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isHyperTextProcessing is missing!")
                    }
                    if (isOLProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isOLProcessing is missing!")
                    }
                    if (isULProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isULProcessing is missing!")
                    }
                    if (isListItemProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isListItemProcessing is missing!")
                    }
                    if (isCheckBoxTextProcessing) {
                        LogHolder.instance.log(Log.WARN, TAG, "close isCheckBoxTextProcessing is missing!")
                    }
                }

                "span" -> {

                    // 获取span标签的style属性
                    val styleAttribute = node.attributes().get("style")!!

                    // The same patterns as in head decide what to pop, so the highlight, color and
                    // size a span pushed are removed. An underline color it set on a parent u
                    // stays until that u closes.
                    if (styleAttribute.isNotEmpty()) {
                        val bgColorMatcher =
                            backgroundColorPattern.matcher(styleAttribute)

                        if (bgColorMatcher.find()) {
                            removeRunStyle("w:highlight")
                        }
                        val wordColorMatcher = wordColorPattern.matcher(styleAttribute)
                        if (wordColorMatcher.find()) {
                            removeRunStyle("w:color")
                            // Inside a quote, the gray quote color is pushed back so text after
                            // the span is still gray.
                            if (isQuoteProcessing) {
                                putRunStyle(
                                    "w:color",
                                    hashMapOf("w:val" to "929292")
                                )
                            }
                        }
                        val fontSize = parseEmSize(styleAttribute)
                        if (fontSize != null) {
                            removeRunStyle("w:sz")
                        }
                    }
                }

                "input" -> {

                }

                "label" -> {
                    // Any label that closes while a checkbox item is open ends that item, closing
                    // its paragraph and w:numberData.
                    if (isCheckBoxTextProcessing) {
                        isCheckBoxTextProcessing = false
                    }
                    if (isCheckBoxItemProcessing) {
                        endListItem()
                        isCheckBoxItemProcessing = false
                    }
                }

                else -> {
                    LogHolder.instance.log(Log.DEBUG, TAG, "handleTailElement, no processing:$elementTagName")
                }
            }
        } else if (node is TextNode) {
            // Writing the text closes the run head opened for this node, so a run never spans two
            // text nodes.
            val text = node.wholeText
            writeTextNode(text)
        }
    }

    /**
     * Does nothing outside ul, ol and checkbox groups. It opens one w:numberData per item holding
     * w:level, then writes w:numformat, and for indented or heading items writes a w:pPr with
     * w:pStyle and w:ind. The paragraph that w:pPr opens is the item's paragraph, closed by
     * endListItem.
     */
    private fun writeNumberFormat(
        numberFormat: String,
        level: String,
        parentNodeTagType: String?,
        node: Node
    ) {
        // 处理有序与无序 的样式头标签
        if (isULProcessing || isOLProcessing || isCheckBoxGroupProcessing) {
            isListItemProcessing = true
            // The flag keeps w:numberData from nesting. If a second call comes for the same item,
            // the first call's w:level is kept.
            if (!isNumberDataProcessing) {
                isNumberDataProcessing = true
                attributes.clear()
                addAttributes(attributes, hashMapOf("w:level" to level))
                LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:numberData ${hashMapOf("w:level" to level)}>")
                // 确保 <w:numberData> 标签正确开始
                handler.startElement("", "", "w:numberData", attributes)
            }
            attributes.clear()
            LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:numformat ${attrText(hashMapOf("w:val" to numberFormat))}/>")
            writeElement(
                handler,
                attributes,
                "w:numformat",
                hashMapOf("w:val" to numberFormat)
            )

            val nodeAttributes = node.attributes()
            val classAttribute = nodeAttributes?.get("class")
            // For example, an li with class ql-indent-2 and an h1 inside writes w:pStyle "2" and
            // w:ind leftChars "500".
            if (isIndentClass(classAttribute) || parentNodeTagType != null) {
                startParagraphProperties()
                if (parentNodeTagType != null) {
                    attributes.clear()
                    writeElement(
                        handler,
                        attributes,
                        "w:pStyle",
                        hashMapOf("w:val" to parentNodeTagType)
                    )
                }
                if (classAttribute != null && isIndentClass(classAttribute)) {
                    writeIndent(classAttribute)
                }
                endParagraphProperties()
            }
        }
    }

    /**
     * 准备文本输出[结构text]
     * 并设置样式
     * 1.换行符输出，
     * 2.超文本元素输出，
     * 3.输出w:p标签，
     * 4.输出w:r及其属性，
     *
     * @param text 要写入文本内容
     * @param containsHeading 是否包含标题[标题text]
     * @param useDefaultSize 未设置字号时是否使用默认字号
     */
    @Suppress("NestedBlockDepth")
    private fun startTextRun(
        text: String,
        containsHeading: Boolean,
        useDefaultSize: Boolean
    ) {
        // Pending top-level breaks are flushed in a run of their own before the text's run, and
        // the counter is reset.
        writeLineBreaks(pendingLineBreaks)
        pendingLineBreaks = 0
        // isTopLevelText is recomputed for every text run, which turns break counting back on
        // after a block ends.
        isTopLevelText = !isDivProcessing && !isULProcessing && !isOLProcessing
        if (!isTopLevelText) {
            // 当元素不在顶级文本上下文时，写入换行符以保持内容结构
            writeLineBreaks(0)
            pendingLineBreaks = 0
        }

        // A link also opens for text inside a div that occurs within pageResultUrl. Once open, the
        // hyperlink stays open for later runs until endHyperlink.
        if (isHyperTextProcessing ||
            (isDivProcessing &&
                    wvExtraNoteData.pageResultUrl?.contains(text) == true)
        ) {
            if (!isHyperlinkProcessing) {
                isHyperlinkProcessing = true
                startParagraph()
                attributes.clear()
                addAttributes(
                    attributes, hashMapOf(
                        "w:val" to text,
                        "w:anchor" to text
                    )
                )
                LogHolder.instance.log(
                    3, WORD_TAG,
                    "<w:hyperlink${attrText(hashMapOf("w:val" to text, "w:anchor" to text))}>"
                )
                handler.startElement("", "", "w:hyperlink", attributes)
                attributes.clear()

                // Blue and underline are pushed before the properties are written below, so this
                // first run already carries them.
                putRunStyle(
                    "w:color",
                    hashMapOf("w:val" to "0000FF")
                )
                putRunStyle(
                    "w:u",
                    hashMapOf("w:color" to "auto", "w:val" to "single")
                )
            }
        }
        var hasRPr = false

        // The default size 14 applies to this run only and is removed at the end, so it never
        // stays in runProperties, and an explicit w:sz from a span wins. Plain body text gets w:sz
        // "14", and text in a 1.5em span gets "21.0".
        val addDefaultSize = !runProperties.contains("w:sz") && useDefaultSize
        if (addDefaultSize) {
            putRunStyle("w:sz", hashMapOf("w:val" to "14"))
        }
        // Text directly under a heading gets a run with no w:rPr, so pushed bold, color or size
        // are not written for it.
        if (containsHeading) {
            startRun()
        } else {
            // Entries are written as children of w:rPr in insertion order. The run and w:rPr open
            // on the first entry, so an empty map opens neither here.
            runProperties.forEach { (key, value) ->
                if (!isRPrProcessing) {
                    startRun()
                    isRPrProcessing = true
                    attributes.clear()
                    LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:rPr>")
                    handler.startElement("", "", "w:rPr", attributes)
                }
                // attributesText only builds the debug log line for this entry.
                fun attributesText(): String {
                    val attrsText = java.lang.StringBuilder()
                    value?.forEach { (key, value) ->
                        attrsText.append(" $key=$value")
                    }
                    return attrsText.toString()
                }
                LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<$key${attributesText()}/>")
                writeElement(handler, attributes, key, value)
                hasRPr = true
            }

            if (hasRPr) {
                if (isRPrProcessing) {
                    LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:rPr>")
                    handler.endElement("", "", "w:rPr")
                    isRPrProcessing = false
                }
            }
            // With no properties the run is opened bare; the following writeTextNode closes it.
            if (!hasRPr) {
                startRun()
            }
        }
        if (addDefaultSize) {
            removeRunStyle("w:sz")
        }
    }

    /**
     * 将指定的样式属性和对应的值添加到运行属性集合中[运行text]
     *
     * @param tagName 样式属性的名称
     * @param map 包含样式属性值的映射集合
     */
    private fun putRunStyle(tagName: String, map: HashMap<String, String>) {
        // Replacing an existing key keeps its original position in the LinkedHashMap. Only a key
        // removed and pushed again moves to the end of w:rPr.
        runProperties[tagName] = map
    }

    /**
     * 处理列表项结束后的逻辑[属性text]
     *
     * 当isListItemProcessing为true时执行以下操作：
     * - 如果没有列表项文本，添加空字符串
     * - 结束列表项处理
     * - 如果正在处理numberData，结束段落和numberData元素
     */
    private fun endListItem() {
        // An item without text still gets one empty text run. Then the item's paragraph and
        // w:numberData are closed, in that order.
        if (isListItemProcessing) {
            if (!hasListItemText) {
                startTextRun("", false, true)
                writeTextNode("")
            }
            isListItemProcessing = false
            hasListItemText = false
            if (isNumberDataProcessing) {
                endParagraph()
                LogHolder.instance.log(Log.DEBUG, WORD_TAG, "</w:numberData>")
                handler.endElement("", "", "w:numberData")
                isNumberDataProcessing = false
            }
        }
    }

    private fun writeTextNode(text: String) {
        // The item is marked as having text even for an empty string. The run is always ended
        // afterwards, so this follows a startTextRun that opened it.
        if (isListItemProcessing) hasListItemText = true
        attributes.clear()
        LogHolder.instance.log(Log.DEBUG, WORD_TAG, "<w:t>textLength:${text.length}</w:t>")

        writeText(handler, attributes, text)
        endRun()
    }

    /**
     * 移除运行属性映射集中指定属性[运行text]
     *
     * @param name 要移除的属性名称
     */
    private fun removeRunStyle(name: String) {
        // Removing a key that is not present does nothing.
        runProperties.remove(name)
    }

    /**
     * TAG labels warnings and the logs for unhandled tags, while WORD_TAG labels the trace of each
     * Word element written.
     */
    private companion object {
        const val TAG = "HtmlToDocVisitor"
        const val WORD_TAG = "HtmlToDocVisitor_WORD_TAG"
    }
}
