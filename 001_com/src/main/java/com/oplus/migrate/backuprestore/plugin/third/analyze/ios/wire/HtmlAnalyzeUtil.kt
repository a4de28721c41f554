/*
 * Converts one exported HTML note into the note app's rich-text markup, and gathers the note's
 * images as attachments. A call to analyze resets all results, checks and reads the file, strips
 * control characters, parses it with Jsoup and hands the body to analyzeDocument. Each top-level
 * body node is then walked depth-first by recurse, which calls parseContent per node. The walk
 * appends translated tags to a StringBuilder and carries state between calls in the fields endTag,
 * textStyles, spanStr and brInSpan. A leading h1 becomes the raw title, and each img file is
 * renamed or converted to a PNG with a UUID name. Callers read the results through the getters
 * after analyze, and the next analyze overwrites them.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wire

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.util.Log
import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Objects
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

class HtmlAnalyzeUtil {
    /**
     * Gets one Attachment per img node parsed. clear() empties it, and getAttachmentList hands out
     * this same list, so a later analyze also empties any list a caller kept.
     */
    private val attachList: ArrayList<Attachment> = ArrayList()
    private val mNoteInfo = HashMap<String, Objects>()
    /**
     * Folder of the HTML file. Image src paths are resolved against it, and images may only be
     * moved when they sit inside it.
     */
    private var notePath = ""
    /**
     * Text of the first h1 wrapped in a div, cut to LIMIT_RAW_TITLE characters.
     */
    private var mRawTitle = ""
    private var mTitle = ""
    private var mText = ""
    /**
     * Markup built so far for the body, apart from the title.
     */
    private var mRawText: StringBuilder = StringBuilder()
    private var mNoteId = ""
    /**
     * Style class mapped to its opening span. Entries are added by del/u/b/i and turned into spans
     * by parseTextStyles. Insertion order is kept, but the span order comes from parseTextStyles.
     */
    private val textStyles = LinkedHashMap<String, String>()
    private var spanStr = ""
    /**
     * Closing markup of the node parseContent handled last. Child nodes overwrite it, so recurse
     * saves its own copy before it descends.
     */
    var endTag = ""
    private var tempText = ""
    /**
     * Number of br siblings just before the current text inside a style tag. They are written
     * after that text's closing spans.
     */
    private var brInSpan = 0
    /**
     * Receives title text pieces from recurseTitle, which returns this same list.
     */
    var h1TextList: MutableList<String> = mutableListOf()

    companion object {
        private const val TAG = "HtmlAnalyzeUtil"
        private const val SIZE = 2048
        // Longer title text is split, and the rest goes into the body.
        private const val LIMIT_RAW_TITLE = 100
        private const val HTML_TYPE = "html"
        private const val BRACKET = "\">"
        private const val TEXT_DECORATION_UNDERLINE = "text-decoration-underline"
        private const val TEXT_DECORATION_LINE_THROUGH = "text-line-through"
        private const val TEXT_BOLD_STYLE = "text-weight-bold"
        private const val TEXT_ITALIC = "text-italic"
    }

    // 分析文档
    private fun analyzeDocument(document: Document) {
        // Videos are removed before the text is read, so they are left out of both mText and the
        // markup.
        val body = document.getElementsByTag("body")
        body.select("video").remove()
        // Plain text of the whole body, used later by getText.
        mText = body.text()
        for (element in body) {
            analyzeNodeList(element.childNodes())
        }
    }

    // 分析节点列表
    private fun analyzeNodeList(nodeList: List<Node>) {
        for (i in nodeList.indices) {
            // Resetting per top-level node keeps style spans and closing tags from leaking into
            // the next block.
            clearTag()
            val sb = StringBuilder()
            val textNode = nodeList[i]
            // This also runs for a leading h1, whose markup is then dropped. The side effects
            // remain, such as attachments added for images inside it.
            recurse(textNode, sb)
            val htmlString = sb.toString().trim()

            // Only a first node that is an h1 becomes the title. Later h1s go through the normal
            // path.
            if (i == 0 && textNode.nodeName() == "h1") {
                val titleInfo = recurseTitle(textNode)
                val rawTitle = titleInfo.firstOrNull() ?: ""
                // Example: a 130-character title keeps its first 100 characters, and the other 30
                // start the body as an h1 div.
                if (rawTitle.length > LIMIT_RAW_TITLE) {
                    mRawTitle = "<div>${rawTitle.substring(0, LIMIT_RAW_TITLE)}</div>"
                    mRawText.append("""<div class=h1>${rawTitle.substring(LIMIT_RAW_TITLE)}</div>""")
                } else {
                    mRawTitle = "<div>${rawTitle}</div>"
                }
                // Further text pieces of the title each become their own h1 div.
                for (j in 1 until titleInfo.size) {
                    mRawText.append(
                        """<div class=h1>${titleInfo[j]}</div>"""
                    )
                }
                // recurseTitle appends to this shared list, so it must be emptied, or the next
                // title would include these pieces.
                h1TextList.clear()
            } else {
                mRawText.append(htmlString)
            }
        }
    }

    // 清除内部数据
    private fun clear() {
        mNoteId = ""
        mRawTitle = ""
        mTitle = ""
        mText = ""
        mRawText = StringBuilder()
        if (!attachList.isEmpty()) {
            attachList.clear()
        }
        if (!mNoteInfo.isEmpty()) {
            mNoteInfo.clear()
        }
    }

    /**
     * With fromNextText true, textStyles is kept so a text sibling in the same style tag gets the
     * same spans again.
     */
    private fun clearTag(fromNextText: Boolean = false) {
        endTag = ""
        if (!fromNextText) {
            textStyles.clear()
        }
        spanStr = ""
        brInSpan = 0
    }

    // 获取图片大小
    @Suppress("UNUSED_VARIABLE")
    private fun getImageDimensions(filePath: String): Pair<Int, Int> {
        val begin = System.currentTimeMillis()
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // inJustDecodeBounds makes the decoder read only the header and fill outWidth/outHeight
        // without building a bitmap.
        BitmapFactory.decodeFile(filePath, options)
        val width = options.outWidth
        val height = options.outHeight
        val end = System.currentTimeMillis()

        return Pair(width, height)
    }

    // 是否下一个SPAN
    private fun hasNextTextSameSpan(textNode: Node): Boolean {
        // Skips any run of br siblings and reports whether text follows. For text, br, br, text
        // the result is true. For text, img or for the last node it is false.
        if (textNode.nextSibling()?.nodeName() == "br") {
            textNode.nextSibling()?.let {
                return hasNextTextSameSpan(it)
            }
        } else if (textNode.nextSibling()?.nodeName() == "#text") {
            return true
        }
        return false
    }

    // 是否是html
    private fun isHtmlFile(temp: File): Boolean {
        val name = temp.name
        // Matches any name ending in "html" with no dot required, so ".xhtml" also passes.
        if (name.isNotEmpty() && name.endsWith(HTML_TYPE)) {
            return true
        }
        return false
    }

    // 有无缩进
    private fun isIndentation(text: String): Boolean {
        // True when the text has nothing but whitespace.
        val regex = Regex("""\s""")
        val processedString = text.replace(regex, "")
        return processedString.isBlank()
    }

    // 是否PNG
    @Suppress("UNUSED_VARIABLE")
    private fun isPngFile(file: File): Boolean {
        val begin = System.currentTimeMillis()
        // PNG文件的前8个字节
        val pngMagicNumber = byteArrayOf(
            0x89.toByte(),
            0x50,
            0x4E,
            0x47,
            0x0D,
            0x0A,
            0x1A,
            0x0A
        )
        // 文件长度不能小于8个字节
        if (file.length() < pngMagicNumber.size) {
            return false
        }
        FileInputStream(file).use { fis ->
            val fileHeader = ByteArray(8)
            fis.read(fileHeader, 0, fileHeader.size)
            val end = System.currentTimeMillis()
            // A PNG is recognised by its header bytes, not by its extension.
            return fileHeader.contentEquals(pngMagicNumber)
        }
    }

    /**
     * Appends the opening markup for one node to sb and returns the closing markup held in endTag.
     * Text nodes are written out whole here.
     */
    private fun parseContent(textNode: Node, sb: StringBuilder): String {
        when (textNode.nodeName()) {
            "html" -> sb.append("")
            "body" -> sb.append("")
            "table" -> {
                // Each table gets a random attachid. The table case also opens tbody itself, so
                // the tbody case adds nothing.
                sb.append("""<table attachid=""" + "${UUID.randomUUID()}" + ">")
                sb.append("<tbody>")
                endTag = "</tbody>" + "</table>"
            }

            "tbody" -> {}
            "tr" -> {
                sb.append("<tr>")
                endTag = "</tr>"
            }

            "td" -> {
                sb.append("<td>")
                endTag = "</td>"
            }

            "img" -> sb.append(parseImg(textNode))
            "ul" -> {
                val className = textNode.attr("class")
                if (className.contains("list-style-line")) {
                    sb.append("<ul class=\"list-style-line\">")
                } else {
                    sb.append("<ul>")
                }
                endTag = "</ul>"
            }

            "li" -> {
                val className = textNode.attr("class")
                // "unchecked" must be tested first because it contains "checked". In the other
                // order every unchecked item would come out checked.
                if (className.contains("unchecked")) {
                    sb.append("<li class=\"unchecked\">")
                } else if (className.contains("checked")) {
                    sb.append("<li class=\"checked\">")
                } else {
                    sb.append("<li>")
                }
                endTag = "</li>"
            }

            "ol" -> {
                sb.append("<ol>")
                endTag = "</ol>"
            }

            "h1", "h2", "h3", "h4", "h5", "h6" -> {
                // Headings become a div whose class is the tag name, e.g. h2 gives <div class=h2>.
                sb.append("<div class=${textNode.nodeName()}>")
                endTag = "</div>"
            }

            "#text" -> {
                // Preceding br siblings are counted before the text is written, so parseText can
                // add them after the closing spans.
                recurseBr(textNode)
                parseText(textNode, sb)
            }

            "br" -> {
                val nextTag = textNode.nextSibling()?.nodeName()
                // No br is written right before an img or table.
                if (nextTag != "img" && nextTag != "table") {
                    val endTag = textNode.parentNode()?.nodeName()
                    // Inside a style tag, a br followed by text or another br is left out, because
                    // parseText writes it through brInSpan.
                    if (endTag == "del" || endTag == "b" || endTag == "u" || endTag == "i") {
                        val nextTag2 = textNode.nextSibling()?.nodeName()
                        if (nextTag2 == "br" || nextTag2 == "#text") {
                            // 样式标签内的换行已由文本节点处理
                        } else {
                            sb.append("<br>")
                        }
                    } else {
                        // A br directly inside a heading is dropped.
                        if (endTag != "h1" && endTag != "h2" && endTag != "h3" && endTag != "h4" && endTag != "h5" && endTag != "h6") {
                            sb.append("<br>")
                        }
                    }
                }
            }

            "del" -> {
                // Style tags write nothing here. They only record a span for the text below and
                // set endTag to </span>, which parseTextStyles turns into one closing span per
                // style.
                if (!textStyles.containsKey(TEXT_DECORATION_LINE_THROUGH)) {
                    textStyles[TEXT_DECORATION_LINE_THROUGH] =
                        "<span class=\"$TEXT_DECORATION_LINE_THROUGH\">"
                }
                endTag = "</span>"
            }

            "u" -> {
                if (!textStyles.containsKey(TEXT_DECORATION_UNDERLINE)) {
                    textStyles[TEXT_DECORATION_UNDERLINE] =
                        "<span class=\"$TEXT_DECORATION_UNDERLINE\">"
                }
                endTag = "</span>"
            }

            "b" -> {
                if (!textStyles.containsKey(TEXT_BOLD_STYLE)) {
                    textStyles[TEXT_BOLD_STYLE] =
                        "<span class=\"$TEXT_BOLD_STYLE\">"
                }
                endTag = "</span>"
            }

            "i" -> {
                if (!textStyles.containsKey(TEXT_ITALIC)) {
                    textStyles[TEXT_ITALIC] =
                        "<span class=\"$TEXT_ITALIC\">"
                }
                endTag = "</span>"
            }
        }
        return endTag
    }

    // 解析图片
    private fun parseImg(textNode: Node): String {
        // The path is the text after `src="` up to the next quote, and the 5 skips the length of
        // `src="`. For `<img src="a.jpg" width="10">` this gives `a.jpg`. If either marker is
        // missing the path is empty.
        val index = textNode.toString().indexOf("src=\"")
        val imgPath = if (textNode.toString().contains("src=\"") &&
            textNode.toString().contains(BRACKET)
        ) {
            // The second search runs on the text after `src="`, so the quote that is found always
            // comes after the path start.
            textNode.toString().substring(index + 5).substring(
                0,
                textNode.toString().substring(index + 5).indexOf('"')
            )
        } else ""
        // imageId is used both as the src in the markup and as the attachment id.
        val (imageId, width, height) = renameFile(imgPath)
        NoteLoggers.defaultLogger.log(
            3,
            TAG,
            "parseImg  mNoteId: $mNoteId " +
                    "imageId: $imageId  width: $width  height: $height"
        )
        // An attachment is added for every img node, whatever renameFile did with the file.
        attachList.add(
            Attachment(
                imageId,
                mNoteId,
                0
            )
        )
        return """<img src="$imageId"  width="$width" height="$height"/>"""
    }

    // 解析文本
    private fun parseText(textNode: Node, sb: StringBuilder) {
        // For a Jsoup text node, toString gives its HTML form, with entities escaped.
        val text = textNode.toString()
        if (text.isEmpty()) {
            return
        }
        if (isIndentation(text)) {
            tempText = text
        }
        val htmlContent = StringBuilder()
        // Example: for <b><u>x</u></b>, textStyles holds bold and underline, and endTag is
        // </span>. The output is <span class="text-decoration-underline"><span
        // class="text-weight-bold">x</span></span>.
        parseTextStyles()
        htmlContent.append(spanStr)
            .append(text)
            .append(endTag)
        // Line breaks are stripped. Breaks come only from br tags.
        tempText = htmlContent.toString().replace("[\r\n]".toRegex(), "")
        sb.append(tempText)
        for (i in 0 until brInSpan) {
            sb.append("<br>")
        }
        val hasNextTextSameSpan: Boolean = hasNextTextSameSpan(textNode)
        // Styles are kept only when another text node follows in the same parent, with nothing but
        // br nodes between.
        clearTag(hasNextTextSameSpan)
    }

    // 解析文本样式
    private fun parseTextStyles() {
        // Spans are added with +=, so spanStr must have been reset by clearTag first. The order is
        // always line-through, underline, bold, italic.
        if (textStyles.isEmpty()) {
            spanStr = ""
        } else {
            if (textStyles.containsKey(TEXT_DECORATION_LINE_THROUGH)) {
                spanStr += textStyles[TEXT_DECORATION_LINE_THROUGH]
            }
            if (textStyles.containsKey(TEXT_DECORATION_UNDERLINE)) {
                spanStr += textStyles[TEXT_DECORATION_UNDERLINE]
            }
            if (textStyles.containsKey(TEXT_BOLD_STYLE)) {
                spanStr += textStyles[TEXT_BOLD_STYLE]
            }
            if (textStyles.containsKey(TEXT_ITALIC)) {
                spanStr += textStyles[TEXT_ITALIC]
            }
        }
        if (endTag.isEmpty()) {
            endTag = "</span>"
        } else if (endTag == "</span>") {
            val sb = StringBuilder()
            for (i in 0 until textStyles.size) {
                sb.append("</span>")
            }
            endTag = sb.toString().trim()
        }
    }

    // 读取HTML
    private fun readHtml(fileName: String): String {
        // Reads the whole file as UTF-8. On failure the error is logged and an empty string is
        // returned, which analyze parses as an empty document.
        try {
            FileInputStream(fileName).use { stream ->
                InputStreamReader(stream, "utf-8").use { reader ->
                    BufferedReader(reader).use { br ->
                        return br.readText()
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "FileNotFoundException: " + e.message)
        } catch (e: IOException) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "IOException: " + e.message)
        }
        return ""
    }

    // 遍历DOM
    private fun recurse(node: Node, text: StringBuilder) {
        // An empty <b> is skipped with all its children.
        if (node is Element && node.nodeName() == "b" && node.text().isNullOrEmpty()) {
            return
        }
        // The closing tag is saved before the children run, because they overwrite the endTag
        // field.
        val endTag = parseContent(node, text)
        val childNodes = node.childNodes()
        if (childNodes.isNotEmpty()) {
            for (child in childNodes) {
                recurse(child, text)
            }
        }
        // Style tags are closed by parseText, so closing them here as well would double the spans.
        if (node.nodeName() in listOf("b", "u", "del", "i")) {
            // 样式标签的结束标签在解析文本时输出
        } else {
            text.append(endTag)
        }
    }

    // 遍历BR个数
    private fun recurseBr(node: Node) {
        // Walks back over consecutive br siblings, but only when the parent is a style tag. For
        // <b>a<br><br>c</b>, the text c gives brInSpan 2.
        if (node.previousSibling()?.nodeName() == "br") {
            val nextTag = node.parentNode()?.nodeName()
            if (nextTag in listOf("del", "b", "u", "i")) {
                brInSpan++
                node.previousSibling()?.let { recurseBr(it) }
            }
        }
    }

    // 遍历RAW标题
    private fun recurseTitle(node: Node): List<String> {
        // Collects text pieces depth-first and appends them to h1TextList.
        val childNodes = node.childNodes()
        if (childNodes.isNotEmpty()) {
            for (child in node.childNodes()) {
                if (child.nodeName() == "#text") {
                    h1TextList.add(child.toString())
                } else {
                    recurseTitle(child)
                }
            }
        }
        return h1TextList
    }

    // 减少换行
    private fun reduceLineBreaks(htmlString: StringBuilder): String {
        // A run of two or more br tags loses one: three become two, two become one. Line breaks
        // are removed first, so runs split across lines still match.
        val regex = Regex(
            pattern = "(<br\\s*/?>\\s*){2,}",
            option = RegexOption.IGNORE_CASE
        )

        return htmlString.replace(
            "[\r\n]".toRegex(), ""
        ).replace(regex) { matchResult ->
            val matchedStr = matchResult.value
            val breakTagsCount = matchedStr.count { it == '<' }
            if (breakTagsCount >= 2) {
                "<br>".repeat(breakTagsCount - 1)
            } else {
                matchResult.value
            }
        }
    }

    // 重命名文件
    @Suppress("UNUSED_VARIABLE")
    private fun renameFile(openName: String): Triple<String, Int, Int> {
        val begin = System.currentTimeMillis()
        // The new file is named after a fresh UUID with a _thumb.png suffix.
        val newFileId = UUID.randomUUID().toString()
        val oldPng = File(notePath, openName)
        val newPng = File(notePath, "$newFileId" + "_thumb.png")
        // A file is moved only when the source exists, the target name is free and the source
        // resolves inside the note folder.
        if (oldPng.exists() && !newPng.exists() && isInNoteFolder(oldPng)) {
            // A non-PNG image is decoded and re-encoded as PNG, and then the original is deleted.
            // A PNG is only renamed.
            if (!isPngFile(oldPng)) {
                convertToPng(oldPng, newPng)
                oldPng.delete()
            } else {
                oldPng.renameTo(newPng)
            }
        }
        // Size is read from the new name, so it describes the file only when the move or
        // conversion above took place.
        val size = getImageDimensions(newPng.path)
        val end = System.currentTimeMillis()
        return Triple(newFileId, size.first, size.second)
    }

    // 文件是否位于笔记目录内
    private fun isInNoteFolder(file: File): Boolean {
        // Canonical paths resolve ".." and symbolic links, so a src such as "../x.png" resolves
        // outside the folder and gives false. The folder itself also gives false, and so does an
        // IOException.
        return try {
            val base = File(notePath, ".").canonicalFile
            val target = file.canonicalFile
            target != base && target.toPath().startsWith(base.toPath())
        } catch (e: IOException) {
            NoteLoggers.defaultLogger.log(Log.ERROR, TAG, "IOException: " + e.message)
            false
        }
    }

    // 分析
    fun analyze(path: String, noteId: String) {
        // Results are reset before the checks, so a path that is not an HTML file leaves every
        // result empty.
        clear()
        val file = File(path)
        if (!file.isFile) {
            return
        }
        if (!isHtmlFile(file)) {
            return
        }
        mNoteId = noteId
        notePath = file.parent ?: ""
        val html = readHtml(path)
        // All characters 0x00-0x1F are removed before parsing, including tabs and newlines.
        val document = Jsoup.parse(html.replace(Regex("[\\x00-\\x1F]+"), ""))
        // Pretty-printing is off so node toString output keeps its text as parsed, without added
        // indentation or line breaks.
        document.outputSettings(Document.OutputSettings().prettyPrint(false))
        analyzeDocument(document)
    }

    // 转换PNG
    @Suppress("UNUSED_VARIABLE")
    fun convertToPng(sourceFile: File, outputFilePath: File) {
        val begin = System.currentTimeMillis()
        // ImageDecoder needs Android API 28 or later.
        val source = ImageDecoder.createSource(sourceFile)
        val bitmap = ImageDecoder.decodeBitmap(source)
        FileOutputStream(outputFilePath).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        val end = System.currentTimeMillis()
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getAttachmentList(): ArrayList<Attachment> {
        return attachList
    }

    fun getRawText(): String {
        return mRawText.toString()
    }

    val rawTitle get() = mRawTitle

    val title get() = mTitle

    fun getIOSFileAttr(filePath: String): IOSFileAttr {
        // Reads the whole file and maps its JSON onto IOSFileAttr with Gson.
        val bufferReader = File(filePath).readText()
        return Gson().fromJson(bufferReader, IOSFileAttr::class.java)
    }

    fun getText(): String {
        var noTitleText = mText
        // The title is removed only when the body text starts with it. Otherwise the full text is
        // returned, trimmed.
        if (mText.contains(mTitle) && mText.indexOf(mTitle) == 0) {
            noTitleText = mText.substring(mTitle.length)
        }
        return noTitleText.trim()
    }
}
