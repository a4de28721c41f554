/*
 * Converts one exported HTML note into the app's rich-text markup, a title and a list of image
 * attachments. analyze reads and cleans the file, parses it with Jsoup, and hands each top-level
 * body child to analyzeNodeList. analyzeNodeList walks each child through recurse, parseContent
 * and parseText, which rewrite headings, styles, tables, lists and breaks into new markup.
 * parseImg and renameFile move or convert each image into the note folder under a UUID name. The
 * walk passes its state through fields (endTag, textStyles, spanStr, brInSpan), so the order of
 * calls matters; the getters read the results of the latest analyze call.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios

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
     * Counts the <br> siblings found directly before the current text node inside b/i/u/del;
     * parseText writes that many breaks after the text's closing spans, and clearTag sets it back
     * to zero.
     */
    private var brInSpan = 0
    /**
     * Directory that holds the HTML file; image src values are resolved against it, and renamed
     * images are written into it.
     */
    private var notePath = ""
    /**
     * Gets one Attachment per parsed img, in document order.
     */
    private val attachList: ArrayList<Attachment> = ArrayList()
    private var mNoteId: String = ""
    private var mRawTitle: String = ""
    private var mTitle: String = ""
    private var mText: String = ""
    private var mRawText: StringBuilder = StringBuilder()
    private val mNoteInfo = HashMap<String, Objects>()
    /**
     * Maps a style key to its opening span for the text under b/i/u/del; it is kept across sibling
     * texts when hasNextTextSameSpan says they share the same run.
     */
    private val textStyles = mutableMapOf<String, String>()
    /**
     * Holds the closing markup of the element opened most recently; nested nodes overwrite it,
     * which is why recurse copies it before visiting children.
     */
    var endTag = ""
    /**
     * Holds the opening spans that parseTextStyles built for the current text node.
     */
    private var spanStr = ""
    private var tempText = ""

    /**
     * recurseTitle fills this with each text piece under the first h1, and analyzeNodeList clears
     * it once the title is built.
     */
    var h1TextList: MutableList<String> = ArrayList()

    /**
     * Parses nothing unless the path is a regular file whose name ends in "html"; results are
     * cleared first, so a rejected file leaves empty results.
     */
    fun analyze(path: String, noteId: String) {
        clear()
        val inputFile = File(path)
        if (inputFile.isFile && isHtmlFile(inputFile)) {
            mNoteId = noteId
            notePath = inputFile.parent ?: ""
            //过滤控制字符
            val regex = """[\u0000-\u001F]+"""
            // Removes every character from U+0000 to U+001F, including tab, CR and LF, so text
            // nodes carry no line breaks; breaks then come only from <br> tags.
            val html = readHtml(path).replace(regex.toRegex(), "")
            val jsoupDoc = Jsoup.parse(html)
            val outputSettings = Document.OutputSettings()
            // With pretty printing off, node.toString() returns markup and text without added
            // indentation or newlines, which parseText and parseImg read directly.
            outputSettings.prettyPrint(false)
            jsoupDoc.outputSettings(outputSettings)
            analyzeDocument(jsoupDoc)
        }
    }

    /**
     * ImageDecoder reads any format the platform supports; PNG is lossless, so the quality value
     * is ignored. Decode and write errors are not caught here.
     */
    public fun convertToPng(sourceFile: File, outputFilePath: File) {
        val start = System.currentTimeMillis()
        val source = ImageDecoder.createSource(sourceFile)
        val bitmap = ImageDecoder.decodeBitmap(source)
        FileOutputStream(outputFilePath).use { fos ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "convertToPng: time : ${System.currentTimeMillis() - start}")
    }

    /**
     * Compares the first eight bytes with pngMagicNumbers; a file shorter than eight bytes returns
     * false without being opened.
     */
    private fun isPngFile(file : File):Boolean {
        val start = System.currentTimeMillis()
        val pngMagicNumbers = byteArrayOf(
            0x89.toByte(), 0x50.toByte(), 0x4E.toByte(), 0x47.toByte(),
            0x0D.toByte(), 0x0A.toByte(), 0x1A.toByte(), 0x0A.toByte()
        )

        if (file.length() < 8) {
            return false
        }
        return FileInputStream(file).use { inputStream ->
            val buffer = ByteArray(8)
            inputStream.read(buffer, 0, 8)
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "isPngFile: time : ${System.currentTimeMillis() - start}")
            buffer.contentEquals(pngMagicNumbers)
        }
    }

    /**
     * Resets the span state kept for one text node; with sameSpan true, textStyles is kept so the
     * next text in the same style run reopens the same spans.
     */
    private fun clearTag(sameSpan: Boolean = false) {
        endTag = ""
        if (!sameSpan) {
            textStyles.clear()
        }
        spanStr = ""
        brInSpan = 0
    }

    /**
     * Resets the results for one note only; the style fields are reset for each top-level node by
     * clearTag in analyzeNodeList.
     */
    private fun clear() {
        mNoteId = ""
        mRawTitle = ""
        mTitle = ""
        mText = ""
        mRawText = StringBuilder()
        if (attachList.isNotEmpty()) {
            attachList.clear()
        }
        if (mNoteInfo.isNotEmpty()) {
            mNoteInfo.clear()
        }
    }

    /**
     * Video elements are removed before both the text extraction and the walk, so their content
     * appears in neither.
     */
    private fun analyzeDocument(jsoupDoc: Document) {
        val body = jsoupDoc.getElementsByTag("body")
        body.select("video").remove()
        mText = body.text()
        for (element in body) {
            val frames = element.childNodes()
            analyzeNodeList(frames)
        }
    }

    /**
     * inJustDecodeBounds makes the decoder read only the image header, so no pixel data is
     * allocated.
     */
    private fun getImageDimensions(imagePath: String): Pair<Int, Int> {
        val start = System.currentTimeMillis()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        val width = options.outWidth
        val height = options.outHeight
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getImageDimensions: time : ${System.currentTimeMillis() - start}")
        return Pair(width, height)
    }

    /**
     * Skips any run of br siblings and returns true only when the first sibling that is not a br
     * is a text node. Example: "a", br, br, "b" gives true for "a"; "a" followed by img gives
     * false.
     */
    private fun hasNextTextSameSpan(node: Node): Boolean {
        if (node.nextSibling()?.nodeName() == "br") {
            node.nextSibling()?.let {
                return hasNextTextSameSpan(it)
            }
        } else if (node.nextSibling()?.nodeName() == "#text") {
            return true
        }
        return false
    }

    /**
     * 解析单个节点，并将对应的标签写入 builder
     * @param node jsoup 节点
     * @param builder 当前的 StringBuilder
     * @return 返回结束标签文本
     */
    private fun parseContent(node: Node, builder: java.lang.StringBuilder): String {
        // Container tags append their opening markup and store the closing markup in endTag, which
        // is returned. b/i/u/del append nothing and only register a style, which parseText then
        // wraps around the text. Unlisted node names append nothing and return the current endTag.
        when (node.nodeName()) {
            "h1", "h2", "h3", "h4", "h5", "h6" -> {
                // A heading becomes a div whose class is the tag name, h1 to h6.
                builder.append("<div class=${node.nodeName()}>")
                endTag = "</div>"
            }
            "#text" -> {
                // recurseBr has to run before parseText, because parseText writes the counted
                // breaks and then clearTag sets the count back to zero.
                recurseBr(node)
                parseText(node, builder)
            }
            "del" -> {
                if (!textStyles.containsKey(TEXT_DECORATION_LINE_THROUGH)) {
                    textStyles[TEXT_DECORATION_LINE_THROUGH] = "<span class=\"text-line-through\">"
                }
                endTag = "</span>"
            }
            "img" -> {
                builder.append(parseImg(node))
            }

            "b" -> {
                if (!textStyles.containsKey(TEXT_BOLD_STYLE)) {
                    textStyles[TEXT_BOLD_STYLE] = "<span class=\"text-weight-bold\">"
                }
                endTag = "</span>"
            }
            "i" -> {
                if (!textStyles.containsKey(TEXT_ITALIC)) {
                    textStyles[TEXT_ITALIC] = "<span class=\"text-italic\">"
                }
                endTag = "</span>"
            }
            "u" -> {
                if (!textStyles.containsKey(TEXT_DECORATION_UNDERLINE)) {
                    textStyles[TEXT_DECORATION_UNDERLINE] =
                        "<span class=\"text-decoration-underline\">"
                }
                endTag = "</span>"
            }
            "table" -> {
                // Each table gets a fresh UUID as its attachid.
                builder.append("<table attachid=${UUID.randomUUID()}>")
                builder.append("<tbody>")
                endTag = "</tbody></table>"
            }
            "tr" -> {
                builder.append("<tr>")
                endTag = "</tr>"
            }
            "td" -> {
                builder.append("<td>")
                endTag = "</td>"
            }
            "ul" -> {
                val className = node.attr("class")
                if (className.contains("list-style-line")) {
                    builder.append("<ul class=\"list-style-line\">")
                } else {
                    builder.append("<ul>")
                }
                endTag = "</ul>"
            }
            "ol" -> {
                builder.append("<ol>")
                endTag = "</ol>"
            }
            "li" -> {
                val className = node.attr("class")
                when {
                    // "unchecked" is tested first, because that class name also contains
                    // "checked".
                    className.contains("unchecked") -> {
                        builder.append("<li class=\"unchecked\">")
                    }

                    className.contains("checked") -> {
                        builder.append("<li class=\"checked\">")
                    }

                    else -> {
                        builder.append("<li>")
                    }
                }
                endTag = "</li>"
            }
            "br" -> {
                // A <br> placed just before an img or a table produces no output.
                if (node.nextSibling()?.nodeName() == "img") {
                    return endTag
                }
                if (node.nextSibling()?.nodeName() == "table") {
                    return endTag
                }
                val parentTag = node.parentNode()?.nodeName()
                when (parentTag) {
                    "del", "b", "u", "i" -> {
                        // Inside a style tag, a br followed by another br or by text is dropped
                        // here; recurseBr counts it from the following text, and parseText writes
                        // it after the closing spans.
                        if (node.nextSibling()?.nodeName() == "br") {
                            return endTag
                        }
                        if (node.nextSibling()?.nodeName() == "#text") {
                            return endTag
                        }
                    }
                }

                // A br directly inside a heading is dropped; recurseTitle instead splits the
                // heading text at that point.
                when (parentTag) {
                    "h1", "h2", "h3", "h4", "h5", "h6" -> {
                        return endTag
                    }
                }

                builder.append("<br>")
            }

            "body", "html" -> {
                builder.append("")
            }
        }
        return endTag
    }

    /**
     * Reads the whole file as UTF-8 text and maps the JSON onto IOSFileAttr with Gson; read and
     * parse errors are not caught.
     */
    fun getIOSFileAttr(filePath: String): IOSFileAttr {
        val gson = Gson()
        val jsonString = File(filePath).readText()
        return gson.fromJson(jsonString, IOSFileAttr::class.java)
    }

    /**
     * Every img adds an Attachment and returns an img tag, even when its file is missing. The src
     * it emits is the new UUID, not the original path.
     */
    private fun parseImg(node: Node): String {
        val nodeText = node.toString()
        val imgPath = if (nodeText.contains("src=\"") && nodeText.contains(BRACKET)) {
            // Skips the five characters of `src="`. The path runs up to the first quote after it,
            // so an attribute after src is not taken in. A node with no src yields "", and
            // renameFile then looks for a file named "" inside notePath.
            val srcText = nodeText.substring(nodeText.indexOf("src=\"") + 5)
            srcText.substring(0, srcText.indexOf('"'))
        } else {
            ""
        }
        val triple = renameFile(imgPath)
        NoteLoggers.untitledLogger.log(3 , TAG, "parseImg " +
                " mNoteId: $mNoteId imageId: ${triple.first}  width: ${triple.second}  height: ${triple.third}" )
        val attachment = Attachment(
            triple.first, mNoteId, 0
        )
        attachList.add(attachment)
        return "<img src=\"${triple.first}\"  width=\"${triple.second}\" height=\"${triple.third}\"/>"
    }

    /**
     * Moves the image only when it exists, the target is absent and it lies inside notePath. A
     * non-PNG image is converted and the original deleted; a PNG is renamed to "<uuid>_thumb.png".
     * Dimensions are read from the new path in every case, and the UUID is returned without the
     * suffix.
     */
    private fun renameFile(originalName: String): Triple<String, Int, Int> {
        val start = System.currentTimeMillis()
        val randomName = UUID.randomUUID().toString()
        val originalFile = File(notePath, originalName)
        val newFile = File(notePath, "${randomName}_thumb.png")
        if (originalFile.exists() && !newFile.exists() && isInsideNoteFolder(originalFile)) {
            if (!isPngFile(originalFile)) {
                convertToPng(originalFile, newFile)
                originalFile.delete()
            } else {
                originalFile.renameTo(newFile)
            }
        }
        val (width, height) = getImageDimensions(newFile.path)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "renameFile: time : ${System.currentTimeMillis() - start}")
        return Triple(randomName, width, height)
    }

    /**
     * Canonical paths resolve ".." and symlinks, so a src such as "../x.png" pointing outside
     * notePath is rejected. Path.startsWith compares whole name elements, so a sibling "notes2"
     * does not match "notes". An IOException gives false.
     */
    private fun isInsideNoteFolder(file: File): Boolean {
        return try {
            val base = File(notePath, "").canonicalFile.toPath()
            file.canonicalFile.toPath().startsWith(base)
        } catch (e: IOException) {
            false
        }
    }

    private fun isHtmlFile(file: File): Boolean {
        val path: String = file.name
        return if (path.isNotEmpty()) path.endsWith(HTML_TYPE) else false
    }

    private fun reduceLineBreaks(input: StringBuilder): String {
        val newInput = input.replace("[\r\n]".toRegex(), "")
        val pattern = "(<br\\s*/?>\\s*){2,}" // 匹配两个及以上的<br>标签
        val regex = Regex(pattern, RegexOption.IGNORE_CASE)
        return regex.replace(newInput) { match ->
            val brCount = match.value.count { it == '<' }
            if (brCount < 2) {
                match.value // 如果<br/>标签数量小于2，保留原样
            } else {
                "<br>".repeat(brCount - 1) // 否则替换为(brCount - 1)个<br>标签
            }
        }
    }

    private fun isIndentation(text: String): Boolean {
        return text.trim().isBlank()
    }

    /**
     * Writes spanStr, the text and endTag with CR/LF removed, then brInSpan <br> tags, then calls
     * clearTag. Example: the text "x" under <b><i> yields the bold span, the italic span, x, then
     * </span></span>.
     */
    private fun parseText(node: Node, builder: java.lang.StringBuilder) {
        val nodeText = node.toString()
        if (nodeText.isEmpty()) {
            return
        }
        if (isIndentation(nodeText)) {
            tempText = nodeText
        }
        parseTextStyles()
        val end = StringBuilder().append(spanStr).append(nodeText).append(endTag)
        tempText = end.replace("[\r\n]".toRegex(), "")
        builder.append(tempText)
        for (i in 0 until brInSpan) {
            builder.append("<br>")
        }
        clearTag(hasNextTextSameSpan(node))
    }

    /**
     * Depth-first, it adds each text node's text to the shared h1TextList in document order and
     * returns that same list.
     */
    private fun recurseTitle(node: Node?): List<String> {
        if (node?.childNodes()?.isNotEmpty() == true) {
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

    /**
     * Walks back through consecutive br siblings, counting one per br, but only when the parent is
     * del/b/u/i. Example: in <b>a<br><br>b</b>, the text "b" gives brInSpan 2.
     */
    private fun recurseBr(node: Node?) {
        if (node?.previousSibling()?.nodeName() == "br") {
            when (node.parentNode()?.nodeName()) {
                "del", "b", "u", "i" -> {
                    brInSpan++
                    recurseBr(node.previousSibling())
                }
            }
        } else {
            return
        }
    }

    /**
     * A b element with no text, counting its descendants, is skipped together with its children.
     */
    private fun recurse(node: Node?, builder: StringBuilder) {
        // 跳过内容为空的<b>标签
        if (node is Element) {
            val element = node as Element
            if (element.nodeName() == "b") {
                val textContent = element.text()
                if (textContent.isNullOrEmpty()) {
                    return
                }
            }
        }
        // The closing tag is kept in a local because parseContent on the children overwrites the
        // endTag field.
        val endTag = parseContent(node!!, builder)
        val children = node.childNodes()
        if (children.size > 0) {
            for (child in children) {
                recurse(child, builder)
            }
        }
        // Style tags are not closed here, because parseText has already written their closing
        // spans with the text.
        if (node.nodeName() != "b" && node.nodeName() != "u" && node.nodeName() != "del" && node.nodeName() != "i") {
            builder.append(endTag)
        }
    }

    /**
     * Each top-level body child is rendered into its own builder after clearTag, so style state
     * does not carry from one child to the next.
     */
    private fun analyzeNodeList(elements: List<Node>) {
        for (i in elements.indices) {
            clearTag()
            val previews = StringBuilder()
            val node = elements[i]
            recurse(node, previews)
            val preview = previews.toString().trim()
            // Only when the first child is an h1, its rendered preview is discarded; its text
            // pieces become the title and h1 divs instead.
            if (i == 0 && node.nodeName() == "h1") {
                val titleList = recurseTitle(node).asSequence().mapNotNull {
                    it
                }
                val title = titleList.firstOrNull()
                // Example: if the first piece has 130 characters, mRawTitle gets the first 100 in
                // a div and the other 30 go into mRawText as a div with class h1, before the later
                // pieces.
                if (title != null && title.length > LIMIT_RAW_TITLE) {
                    val subString = title.substring(0, LIMIT_RAW_TITLE)
                    mRawTitle = "<div>$subString</div>"
                    mRawText.append("<div class=h1>${title.substring(LIMIT_RAW_TITLE)}</div>")
                } else {
                    mRawTitle = "<div>$title</div>"
                }
                // Every piece after the first becomes its own h1 div, so a heading split by br
                // stays as separate lines.
                for (j in 1 until titleList.count()) {
                    mRawText.append("<div class=h1>${titleList.toList()[j]}</div>")
                }
                h1TextList.clear()
            } else {
                mRawText.append(preview)
            }
        }
    }

    /**
     * 组装span
     */
    private fun parseTextStyles() {
        /*解析动态生成多个span标签的情况*/
        if (textStyles.isEmpty()) {
            spanStr = ""
        } else {
            // Opening spans are added in a fixed order (line-through, underline, bold, italic),
            // whatever the nesting order of the tags. Because it uses +=, spanStr relies on
            // clearTag having emptied it.
            if (textStyles.containsKey(TEXT_DECORATION_LINE_THROUGH)) {
                spanStr += textStyles[TEXT_DECORATION_LINE_THROUGH].toString()
            }
            if (textStyles.containsKey(TEXT_DECORATION_UNDERLINE)) {
                spanStr += textStyles[TEXT_DECORATION_UNDERLINE].toString()
            }
            if (textStyles.containsKey(TEXT_BOLD_STYLE)) {
                spanStr += textStyles[TEXT_BOLD_STYLE].toString()
            }
            if (textStyles.containsKey(TEXT_ITALIC)) {
                spanStr += textStyles[TEXT_ITALIC].toString()
            }
        }

        // An empty endTag becomes a single </span>. An endTag of exactly </span> is widened to one
        // </span> per style, so two styles give "</span></span>". Any other endTag, such as a
        // heading's </div>, is kept as it is.
        if (endTag.isEmpty()) {
            endTag = "</span>"
        } else if (endTag == "</span>") {
            val spanBuilder = StringBuilder()
            for (i in 0 until textStyles.size) {
                spanBuilder.append("</span>")
            }
            endTag = spanBuilder.toString().trim()
        }
    }

    /**
     * Reads the file as UTF-8; a missing or unreadable file is logged and "" is returned, so Jsoup
     * then parses an empty document.
     */
    private fun readHtml(path: String): String {
        try {
            BufferedReader(InputStreamReader(FileInputStream(path), "utf-8")).use {
                return it.readText()
            }
        } catch (e: FileNotFoundException) {
            NoteLoggers.untitledLogger.error(TAG, "FileNotFoundException: ${e.message}")
        } catch (e: IOException) {
            NoteLoggers.untitledLogger.error(TAG, "IOException: ${e.message}")
        }
        return ""
    }

    /**
     * Returns the list itself, not a copy, so the next analyze call empties it.
     */
    fun getAttachmentList(): ArrayList<Attachment> {
        return attachList
    }

    fun getRawTitle(): String {
        return mRawTitle
    }

    fun getRawText(): String {
        return mRawText.toString()
    }

    fun getTitle(): String {
        return mTitle
    }

    /**
     * Removes mTitle when mText begins with it, then trims the rest.
     */
    fun getText(): String {
        return if (mText.contains(mTitle) && mText.indexOf(mTitle) == 0
        ) mText.substring(mTitle.length).trim() else mText.trim()
    }

    companion object {
        private const val TAG = "HtmlAnalyzeUtil"

        private const val SIZE = 2048
        private const val LIMIT_RAW_TITLE = 100
        private const val HTML_TYPE = "html"
        private const val BRACKET = "\">"
        private const val TEXT_BOLD_STYLE = "text-weight-bold"
        private const val TEXT_DECORATION_UNDERLINE = "text-decoration-underline"
        private const val TEXT_DECORATION_LINE_THROUGH = "text-line-through"
        private const val TEXT_ITALIC = "text-italic"
    }
}
