/*
 * Turns an HTML note body parsed with Jsoup into the app's rich-text HTML (rawText) and a
 * plain-text copy (text), saving embedded base64 PNGs to files and listing them in images. analyze
 * clears the outputs and appends the title set earlier by setTitle. It then walks each top-level
 * body child through recurse, which handles the node itself (parseContent) and then its children
 * (parseChild). Non-text nodes only set shared style fields (divStyle, textStyle, endTag,
 * isInput), and the next text node consumes them when parseText writes styled markup, after which
 * clearTag resets them. Runs of sibling ol/ul elements are gathered by analyzeOlAndUl and getList,
 * and names of unhandled tags are reported to tracking once per call.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.hw

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import com.nearme.note.util.FileUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.oplus.migrate.backuprestore.plugin.third.NoteMetaInfo
import com.oplus.migrate.backuprestore.plugin.third.analyze.ImageItem
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.utils.OplusTrackReporter
import java.io.File
import java.util.UUID
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Node
import org.jsoup.parser.Parser

class HwHtmlAnalyzer {

    /**
     * Used as the folder name under the files dir where decoded images are saved.
     */
    var noteId = ""
    var text = StringBuilder()
    var rawText = StringBuilder()

    var images = ArrayList<ImageItem>()
    /**
     * Set by an input node until clearTag; while true, b/i/u are ignored, no "<div>" prefix is
     * added, and div tags are stripped from the text markup.
     */
    private var isInput = false

    /**
     * title and titleRaw come only from setTitle and are not reset by clear, so they carry over
     * between analyze calls.
     */
    internal var title = ""
    private var titleRaw = ""
    private var divStyle = ""
    private var textStyle = ""
    private var endTag = ""
    private var endDivTag = ""
    private var endListTag = ""

    /**
     * Holds a whitespace-only text node so it can be prefixed to the next non-blank text instead
     * of being written alone.
     */
    private var tempText = ""
    /**
     * Comma-separated names of unhandled nodes, duplicates kept, e.g. "span,table,span".
     */
    private val unSupportNodeStr = StringBuilder()

    /**
     * Returns rawText; the plain text and image list stay on the fields for the caller to read
     * afterwards.
     */
    fun analyze(context: Context, data: String, noteId: String, metaInfo: NoteMetaInfo): String {
        clear()
        this.noteId = noteId
        // The title is appended before the body so it leads both outputs.
        analyzeTitle()
        val document: Document = Jsoup.parse(data)
        analyzeDocument(context, document)
        // At most one tracking event per call, carrying every unsupported name seen.
        if (!TextUtils.isEmpty(unSupportNodeStr)) {
            OplusTrackReporter
                .trackMoverUnsupportedFeature(
                    context, "huawei", metaInfo.model, metaInfo.androidVersionInt.toString(), null, null,
                    unSupportNodeStr.toString()
                )
        }
        return rawText.toString()
    }

    private fun analyzeTitle() {
        if (!titleRaw.isBlank()) {
            rawText.append(titleRaw)
            text.append(title)
        }
    }

    private fun analyzeDocument(context: Context, document: Document) {
        // Only the first body element is walked.
        val body = document.getElementsByTag("body")
        if (body.isNotEmpty()) {
            with(body[0]) {
                analyzeNodeList(context, this.childNodes())
            }
        }
        NoteLoggers.untitledLogger.debug(TAG, " mRawText : $rawText")
    }

    /**
     * Each top-level child gets a fresh buffer and cleared style state, and children whose result
     * is only whitespace are skipped.
     */
    private fun analyzeNodeList(context: Context, nodeList: List<Node>) {
        val size = nodeList.size
        for (i in 0 until size) {
            clearTag()
            val sbNode = StringBuilder()
            var result = recurse(context, nodeList[i], sbNode, false)
            if (result.trim().isEmpty()) {
                continue
            }

            // Closes the "<div>" that recurse prefixed to every non-empty result.
            result = "$result$endListTag</div>"
            // Div tags are stripped only when the result holds a checklist marker ("<ul><li
            // class=").
            rawText.append(removeDivIfNeed(result, false))
        }
    }

    /**
     * Returns the index after the consumed list run, or pos unchanged when list[pos] is not ol/ul.
     * For example, children [ol, ol, p] at pos 0 return 2, with both lists written inside one
     * <ol>…</ol>.
     */
    private fun analyzeOlAndUl(
        context: Context,
        list: List<Node>,
        pos: Int,
        sbNode: StringBuilder
    ): Int {
        var position = pos
        val subList = ArrayList<Node>()
        val name = list[position].nodeName()
        if ("ol" == name || "ul" == name) {
            getList(list, pos, subList, name)
        }
        if (subList.isNotEmpty()) {
            val openTag: String = if ("ol" == name) "<ol>" else "<ul>"
            val closeTag: String = if ("ol" == name) "</ol>" else "</ul>"
            sbNode.append(openTag)
            for (subNode: Node in subList) {
                val listTag = subNode.childNodes()
                // Each child node of every gathered list, whatever its type, becomes its own <li>,
                // and its content is written without br or div alignment.
                for (node: Node in listTag) {
                    sbNode.append("<li>")
                    // The returned string is ignored; output goes into the shared sbNode.
                    recurse(context, node, sbNode, true)
                    sbNode.append("</li>")
                }
            }
            sbNode.append(closeTag)
        }
        position += subList.size
        return position
    }

    /**
     * Appends, by recursion, consecutive siblings named like type starting at pos, and stops at
     * the first other name or at the end.
     */
    private fun getList(parentList: List<Node>, pos: Int, list: MutableList<Node>, type: String) {
        var position: Int = pos
        if (parentList.isEmpty()) {
            return
        }
        if (position >= parentList.size) {
            return
        }
        val node = parentList[position]
        if (type == node.nodeName()) {
            list.add(node)
            position++
            if (position < parentList.size) {
                getList(parentList, position, list, type)
            }
        }
    }

    /**
     * Both steps append to the same sbNode, so the returned string holds everything written so
     * far, not just this node. Only analyzeNodeList uses it, e.g. a buffer " a " returns "<div>a".
     */
    private fun recurse(context: Context, node: Node, sbNode: StringBuilder, isReplaceSingleDiv: Boolean): String {
        parseContent(context, node, sbNode, isReplaceSingleDiv)
        parseChild(context, node, sbNode, isReplaceSingleDiv)
        return sbNode.toString().trim().let { if (it.isEmpty()) it else "<div>${it}" }
    }

    /**
     * Apart from br and img, nodes here write no markup; they set style fields that the next text
     * node consumes.
     */
    private fun parseContent(context: Context, node: Node, sbNode: StringBuilder, isReplaceSingleDiv: Boolean = false) {
        when (node.nodeName()) {
            "#text" -> {
                parseText(node, sbNode, isReplaceSingleDiv)
            }

            "br" -> {
                if (!isReplaceSingleDiv) {
                    sbNode.append("<br>")
                }
            }

            "img" -> {
                // An image that fails to decode or save is dropped without markup.
                parseImg(context, node)?.let { sbNode.append(it) }
            }

            "div" -> {
                // Inside list items the div's alignment is ignored.
                if (!isReplaceSingleDiv) {
                    divStyle = HwHtmlConvert.analyzeDivAlign(node)
                }
                endDivTag = "</div>";
            }

            "li", "ol", "ul" -> {
                // list nodes are handled in analyzeOlAndUl
            }

            "input" -> {
                isInput = true
                // Switches to checklist mode; endTag closes the item and list around the next
                // text.
                textStyle = HwHtmlConvert.replaceToInput(node)
                endTag = "</li></ul>";
            }

            "font" -> {
                // The current textStyle and divStyle are passed in and the returned markup
                // replaces textStyle.
                textStyle = HwHtmlConvert.replaceToSpan("font", textStyle, divStyle, node)
                endTag = "</span></div>"
            }

            "b" -> {
                if (!isInput) {
                    textStyle = HwHtmlConvert.replaceToSpan("b", textStyle, divStyle)
                    endTag = "</span></div>";
                }
            }

            "i" -> {
                if (!isInput) {
                    textStyle = HwHtmlConvert.replaceToSpan("i", textStyle, divStyle)
                    endTag = "</span></div>";
                }
            }

            "u" -> {
                if (!isInput) {
                    textStyle = HwHtmlConvert.replaceToSpan("u", textStyle, divStyle)
                    endTag = "</span></div>";
                }
            }

            else -> {
                // The node itself is only recorded here; parseChild still walks its children.
                if (TextUtils.isEmpty(unSupportNodeStr)) {
                    unSupportNodeStr.append(node.nodeName())
                } else {
                    unSupportNodeStr.append(",").append(node.nodeName())
                }
            }
        }
    }

    private fun parseImg(context: Context, node: Node): String? {
        // Returns an img tag pointing at the saved image's id with the bitmap's pixel size, e.g.
        // <img src="ID" width="100" height="50"/>, and records the item in images.
        val item = HwHtmlConvert.getImgData(node).let { processImage(it, noteId) } ?: return null
        images.add(item)
        with(item) {
            return "<img src=\"$id\" " + "width=\"$width\" height=\"$height\"" + "/>"
        }
    }

    private fun parseText(node: Node, sbNode: StringBuilder, isReplaceSingleDiv: Boolean) {
        // toString gives the node's HTML form, so entities such as "&nbsp;" are still escaped
        // here.
        val text = node.toString()
        if (text.isEmpty()) {
            return
        }
        // clearTag runs in both branches, so a style set before a whitespace-only node is lost;
        // only tempText carries over.
        if (isIndentation(text)) {
            tempText = text
        } else {
            parseTag()
            val childText = textStyle + tempText + text
            // The plain text drops the "&nbsp;" entities; the raw text keeps them.
            this.text.append(Parser.unescapeEntities(text.replace(SPACE, ""), false))
            // In list items and checklists the div wrapper is removed so only the span markup
            // stays.
            sbNode.append(removeDivIfNeed(childText + endTag, isReplaceSingleDiv || isInput))
            endDivTag = "</div>"
            tempText = ""
        }
        clearTag()
    }

    /**
     * Without a style, the default "#text" span is used; otherwise a "<div>" is prefixed unless
     * the style already starts with one or is a checklist. endTag defaults to "</span></div>".
     */
    private fun parseTag() {
        if (textStyle.isEmpty()) {
            textStyle = HwHtmlConvert.replaceToSpan("#text", textStyle, divStyle)
        } else if (!textStyle.startsWith("<div") && !isInput) {
            textStyle = "<div>" + textStyle
        }
        if (endTag.isEmpty()) {
            endTag = "</span></div>"
        }
    }

    /**
     * Example: children [p, ul, ul] recurse p (position 0→1), then the two uls are consumed
     * together (pos 3) and the loop stops.
     */
    private fun parseChild(context: Context, node: Node, sbNode: StringBuilder, isReplaceSingleDiv: Boolean) {
        val childNodeList = parseChildList(node)
        if (childNodeList.isEmpty()) {
            return
        }
        var position = 0
        while (position < childNodeList.size) {
            val pos = analyzeOlAndUl(context, childNodeList, position, sbNode)
            // A list run that reaches the end has already been written, so nothing is left to
            // visit.
            if (pos >= childNodeList.size) {
                break
            }
            if (pos == position) {
                recurse(context, childNodeList[position], sbNode, isReplaceSingleDiv)
                position += 1
            } else {
                position = pos
            }
        }
    }

    /**
     * tempText and endDivTag are not reset here.
     */
    private fun clearTag() {
        isInput = false
        divStyle = ""
        textStyle = ""
        endTag = ""
    }

    private fun isIndentation(text: String): Boolean {
        return text.trim().isNullOrBlank()
    }

    /**
     * Works on a copy, so removing empty text nodes leaves the Jsoup tree untouched.
     */
    private fun parseChildList(node: Node): List<Node> {
        return ArrayList<Node>().apply {
            addAll(node.childNodes())
            if (isNotEmpty()) {
                removeIf { it.nodeName() == "#text" && TextUtils.isEmpty(it.toString()) }
            }
        }
    }

    /**
     * Resets outputs only; title, titleRaw and tempText keep their values.
     */
    private fun clear() {
        noteId = ""
        text.clear()
        rawText.clear()
        images.clear()
        unSupportNodeStr.clear()
    }

    /**
     * Any exception is logged and yields null, so a bad image never stops the note.
     */
    private fun processImage(data: String, noteId: String): ImageItem? {
        NoteLoggers.untitledLogger.i(TAG, "processImg, noteId=$noteId")
        return kotlin.runCatching {
            var base64 = data
            // Only this PNG data-URL prefix is stripped; other input goes to Base64.decode as is,
            // and a decode failure is caught below.
            if (base64.startsWith(IMG_HUAWEI)) {
                base64 = base64.substring(IMG_HUAWEI.length)
            }
            val imgBuff = Base64.decode(base64, Base64.DEFAULT)
            val bmp = BitmapFactory.decodeByteArray(imgBuff, 0, imgBuff.size)
            if (bmp == null) {
                NoteLoggers.untitledLogger.debug(TAG, "processImg, create bitmap error")
                // This return, inside the inline runCatching, leaves processImage directly with
                // null.
                return null
            }
            // 100 MB
            if (bmp.allocationByteCount >= 104857600) {
                NoteLoggers.untitledLogger.debug(TAG, "processImg, bitmap is to big:${bmp.byteCount}")
                return null
            }
            // The random id keeps file names unique and becomes the img src.
            val id = UUID.randomUUID().toString()
            // The file lands in a subfolder named by noteId under the files dir, as
            // "<id>_thumb.png".
            val path = "${filesDirAbsolutePath()}${File.separator}$noteId${File.separator}${id}_thumb.png"
            val isOk = FileUtil.saveBmpToFile(bmp, path)
            if (!isOk) {
                NoteLoggers.untitledLogger.debug(TAG, "processImg, save image error. path=$path")
                return null
            }
            val width = bmp.width
            val height = bmp.height
            ImageItem(id, width, height)
        }.onFailure {
            NoteLoggers.untitledLogger.debug(TAG, "processImg, noteId=${noteId} e:$it")
        }.getOrNull()
    }

    /**
     * Removes every "<div…>" opening tag, one per recursive pass, then all "</div>". The outer
     * call reads the buffer the nested call refilled, e.g. "<div><div align=x>a</div></div>"
     * becomes "a". A "<div" without ">" returns the string unchanged, closing tags included.
     */
    private fun removeDiv(str: String, result: StringBuilder?): String {
        val sb = result ?: StringBuilder(str)
        val start = str.indexOf("<div")
        if (start >= 0) {
            val end = str.indexOf(">", start)
            if (end < 0) {
                return str
            }
            sb.clear()
            sb.append(str.removeRange(start, end + 1))
            if (end + 1 < str.length) {
                removeDiv(sb.toString(), sb)
            }
        }
        return sb.toString().replace("</div>", "")
    }

    private fun removeDivIfNeed(str: String, enforceRemove: Boolean): String {
        return if (enforceRemove || str.contains("<ul><li class=")) {
            removeDiv(str, null)
        } else {
            str
        }
    }

    /**
     * The first value feeds the plain text and the second the raw HTML; call this before analyze
     * so analyzeTitle can use them.
     */
    fun setTitle(titlePair: Pair<String, String>) {
        title = titlePair.first
        titleRaw = titlePair.second
    }

    companion object {
        private const val TAG = "HwHtmlAnalyzer"
        private const val IMG_HUAWEI = "data:image/png;base64,"
        private const val SPACE = "&nbsp;"
    }
}
