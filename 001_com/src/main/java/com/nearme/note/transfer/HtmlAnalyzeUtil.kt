/*
 * Parses an HTML file with Jsoup and rebuilds its body as a simpler rich-text markup string,
 * keeping the markup of the first top-level body node as a raw title and the rest as raw text.
 * analyze resets all state, reads the file as UTF-8, then passes each body's child nodes to
 * analyzeNodeList, which builds each top-level node through recurse and parseContent. The
 * formatting state, the results and the attachment list all live in fields of this single object,
 * so it holds one parse at a time. The getters only return what the latest analyze call produced.
 * Each image is moved to a random name in the note folder and recorded as an attachment.
 */
package com.nearme.note.transfer

import android.util.Log
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.richtext.core.parser.RichTextParser
import i8.AppLogger
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Node
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.Objects
import java.util.UUID

/**
 * 解析HTML文件
 *
 */
object HtmlAnalyzeUtil {
    private const val TAG = "HtmlAnalyzeUtil"
    private const val HTML_TYPE = "html"
    private const val QUALITY = 100
    private const val KEY_TITLE = "title"
    private const val KEY_TEXT = "text"
    private const val KEY_ATTACHMENT = "attachment"
    private const val SIZE = 2048
    /**
     * Formatting state that parseContent sets and later text nodes read. analyzeNodeList resets
     * all four before each top-level node, so a style set inside a node applies to every text node
     * after it within that same node.
     */
    private var textStyle = ""
    private var endTag = ""
    private var endDivTag = ""
    private var endListTag = ""
    /**
     * Folder of the HTML file; image src paths are resolved against it.
     */
    private var notePath = ""
    private var mRawTitle = ""
    private var mTitle = ""
    private var mText = ""
    /**
     * Markup of every top-level node except the first, joined in document order.
     */
    private var mRawText = StringBuilder()
    private var mNoteId = ""
    private val attachList = ArrayList<Attachment>()
    private val mNoteInfo = HashMap<String, Objects>()

    @JvmStatic
    fun analyze(path: String, noteId: String): String {
        AppLogger.DEFAULT.log(Log.DEBUG, TAG, "analyze--> path: $path noteId:$noteId")
        // State is cleared before the file check, so a rejected path leaves empty results rather
        // than those of the previous file.
        clear()
        val htmlFile = File(path)
        if (!htmlFile.isFile) return ""
        if (isHtmlFile(htmlFile)) {
            mNoteId = noteId
            notePath = htmlFile.parent
            // readHtml returns partial or empty text on read errors, and that text is still
            // parsed.
            val doc = Jsoup.parse(readHtml(path))
            analyzeDocument(doc)
            return mRawText.toString()
        }
        return ""
    }

    @JvmStatic
    private fun analyzeDocument(document: Document) {
        val body = document.select("body")
        // Text of all h1 elements joined together, while mText is the whole visible text of the
        // body.
        mTitle = body.select("h1").text()
        mText = body.text()
        var elements: List<Node>
        for (element in body) {
            elements = element.childNodes()
            analyzeNodeList(elements)
        }
        AppLogger.DEFAULT.log(Log.DEBUG, TAG, " mRawText : $mRawText")
    }

    @JvmStatic
    fun getText(): String {
        var text = mText
        // Drops the title only when the body text starts with it. For example, title "Plan" and
        // text "Plan buy milk" give "buy milk". An empty title matches at index 0 and removes
        // nothing.
        if (mText.contains(mTitle) && mText.indexOf(mTitle) == 0) {
            text = mText.substring(mTitle.length)
        }
        return text.trim()
    }

    @JvmStatic
    fun getRawText(): String {
        return mRawText.toString()
    }

    @JvmStatic
    fun getAttachmentList(): ArrayList<Attachment> {
        return attachList
    }

    @JvmStatic
    fun getTitle(): String {
        return mTitle
    }

    @JvmStatic
    fun getRawTitle(): String {
        return mRawTitle
    }

    @JvmStatic
    private fun isHtmlFile(htmlFile: File): Boolean {
        val fileName = htmlFile.name
        // Case-sensitive suffix check with no dot required, so "a.xhtml" passes and "A.HTML" does
        // not.
        if (fileName.isNotEmpty() && fileName.endsWith(HTML_TYPE)) {
            return true
        }
        return false
    }

    @JvmStatic
    private fun analyzeNodeList(elements: List<Node>) {
        for (index in 0..<elements.size) {
            val buffer = StringBuilder()
            textStyle = ""
            endTag = ""
            endDivTag = ""
            endListTag = ""
            // The list and div closers come after the node's whole markup, list first, for example
            // "</ul></div>".
            val tagInfo = recurse(elements.get(index), buffer) + endListTag + endDivTag
            AppLogger.DEFAULT.log(Log.DEBUG, TAG, " ${index} tagInfo: $tagInfo")
            // The first child node becomes mRawTitle even when it is only whitespace text, and it
            // is left out of mRawText.
            if (index == 0) {
                mRawTitle = tagInfo
            } else {
                mRawText.append(tagInfo)
            }
        }
    }

    @JvmStatic
    private fun readHtml(path: String): String {
        var fileInputStream: FileInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        val buffer = StringBuffer()
        try {
            fileInputStream = FileInputStream(path)
            inputStreamReader = InputStreamReader(fileInputStream, "utf-8")
            bufferedReader = BufferedReader(inputStreamReader)

            // Reads in chunks of 2048 characters until read returns -1.
            val cache = CharArray(SIZE)
            var count = 0
            while (-1 != (bufferedReader.read(cache).also { count = it })) {
                buffer.append(cache, 0, count)
            }
        } catch (fileNotFoundException: FileNotFoundException) {
            AppLogger.DEFAULT.error(TAG, "FileNotFoundException: " + fileNotFoundException.message)
        } catch (ioException: IOException) {
            AppLogger.DEFAULT.error(TAG, "IOException: " + ioException.message)
        } finally {
            try {
                bufferedReader?.close()
                inputStreamReader?.close()
                fileInputStream?.close()
            } catch (ioException: IOException) {
                AppLogger.DEFAULT.error(TAG, "close IOException: " + ioException.message)
            }
        }
        return buffer.toString()
    }

    @JvmStatic
    private fun recurse(node: Node, buffer: StringBuilder): String {
        // parseContent writes into the same builder it receives. Children then append to that
        // builder in document order, so the results of the child calls are not needed. No closing
        // tag is written per element; closers come only from endTag and from the end tags added in
        // analyzeNodeList.
        val builder = parseContent(node, buffer)
        val nodeList = node.childNodes()
        if (nodeList.size > 0) {
            for (childNode in nodeList) {
                recurse(childNode, builder)
            }
            return builder.toString()
        } else {
            return builder.toString()
        }
    }

    @JvmStatic
    private fun parseContent(node: Node, builder: StringBuilder): StringBuilder {
        when (node.nodeName()) {
            "#text" -> {
                // The style prefix is added even for blank text nodes.
                builder.append(textStyle)
                val text = node.toString().trim()
                if (text.isNotEmpty()) {
                    val content = builder.toString()
                    // A top-level node opens at most one div for text, the first time non-blank
                    // text appears.
                    if (!content.contains("<div>")) {
                        builder.append("<div>")
                        endDivTag = "</div>"
                    }
                }
                builder.append(node.toString())
                // endTag follows every text node once a heading, style or list item has set it.
                builder.append(endTag)
            }

            "img" -> {
                builder.append(parseImg(node))
            }

            "div" -> {
                builder.append("<div>")
                endDivTag = "</div>"
            }

            "table" -> {
                builder.append("<div>")
                endDivTag = "</div>"
            }

            "br", "tr" -> {
                builder.append("<br>")
            }

            "html", "body" -> {
                // html and body add no markup. Any tag not listed here, such as span or p, also
                // adds nothing, but its children are still visited.
                builder.append("")
            }

            "h1" -> {
                // Heading and style tags emit nothing themselves; they change the prefix and
                // closer used by the text nodes after them.
                textStyle = RichTextParser.applyStyle("h1", textStyle)
                endTag = "</span></div>"
            }

            "h2" -> {
                textStyle = RichTextParser.applyStyle("h2", textStyle)
                endTag = "</span></div>"
            }

            "h3" -> {
                textStyle = RichTextParser.applyStyle("h3", textStyle)
                endTag = "</span></div>"
            }

            "h4" -> {
                textStyle = RichTextParser.applyStyle("h4", textStyle)
                endTag = "</span></div>"
            }

            "h5" -> {
                textStyle = RichTextParser.applyStyle("h5", textStyle)
                endTag = "</span></div>"
            }

            "h6" -> {
                textStyle = RichTextParser.applyStyle("h6", textStyle)
                endTag = "</span></div>"
            }

            "b" -> {
                textStyle = RichTextParser.applyStyle("b", textStyle)
                endTag = "</span></div>"
            }

            "i" -> {
                textStyle = RichTextParser.applyStyle("i", textStyle)
                endTag = "</span></div>"
            }

            "u" -> {
                textStyle = RichTextParser.applyStyle("u", textStyle)
                endTag = "</span></div>"
            }

            "del" -> {
                textStyle = RichTextParser.applyStyle("del", textStyle)
                endTag = "</span></div>"
            }

            "ul" -> {
                builder.append("<ul>")
                endListTag = "</ul>"
            }

            "ol" -> {
                builder.append("<ol>")
                endListTag = "</ol>"
                // ol opens its first list item at once, as well as the list.
                builder.append("<li class=\"unchecked\">")
                endTag = "<br></li>"
            }

            "li" -> {
                builder.append("<li class=\"unchecked\">")
                endTag = "<br></li>"
            }

            "td" -> {
                builder.append(" ")
            }
        }
        return builder
    }

    @JvmStatic
    private fun parseImg(node: Node): String {
        var path = ""
        val content = node.toString()
        // Finds src by plain string search on the serialized tag. For example, <img src="a.png">
        // gives "a.png". If either marker is missing the path stays empty, but an id and an
        // attachment are still created.
        if (content.contains("src=\"") && content.contains("\">")) {
            path = content.substring(content.indexOf("src=\"") + "src=\"".length)
            path = path.substring(0, path.indexOf("\">"))
        }
        val imagId = renameFile(path)
        AppLogger.DEFAULT.log(Log.DEBUG, TAG, "parseImg  mNoteId: $mNoteId imageId: $imagId")
        // One attachment is added for each img, whether or not the file was moved.
        attachList.add(Attachment(imagId, mNoteId, 0))
        return "<img src=\"$imagId\"/>"
    }

    @JvmStatic
    private fun renameFile(name: String): String {
        // The returned id has no "_thumb.png" suffix, while the file on disk has it.
        val fileName = UUID.randomUUID().toString()
        val oldFile = File(notePath, name)
        val newFile = File(
            notePath, fileName + "_thumb.png"
        )
        // The rename happens only if the source exists, the target name is free and the source
        // lies inside the note folder. The result of renameTo is not checked.
        if (oldFile.exists() && !newFile.exists() && isInNoteFolder(oldFile)) {
            oldFile.renameTo(newFile)
        }
        return fileName
    }

    @JvmStatic
    private fun isInNoteFolder(file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and symlinks. With notePath /n, "img/a.png" passes,
            // while "../x.png" resolves to /x.png and fails. The folder itself also fails.
            val base = File(notePath, ".").canonicalFile.toPath()
            val target = file.canonicalFile.toPath()
            target != base && target.startsWith(base)
        } catch (ioException: IOException) {
            AppLogger.DEFAULT.error(TAG, "canonical path IOException: " + ioException.message)
            false
        }
    }

    @JvmStatic
    private fun clear() {
        mNoteId = ""
        mRawTitle = ""
        mTitle = ""
        mText = ""
        mRawText = StringBuilder()
        // attachList is cleared in place, so a list returned earlier by getAttachmentList is
        // emptied as well.
        if (attachList.isNotEmpty()) {
            attachList.clear()
        }
        if (mNoteInfo.isNotEmpty()) {
            mNoteInfo.clear()
        }
    }
}
