/*
 * Walks a jsoup node tree through head and tail callbacks and turns it into paragraphs using the
 * buffering helpers inherited from BaseWordVisitor. Text nodes are appended when entered and
 * passed to endText when left. Each div flushes the paragraph built so far, sets an alignment
 * taken from its class, and adds size and bold run properties. When a div is left, the paragraph
 * is flushed again. The getter overrides hand the constructor values to the base class.
 */
package com.oplus.note.export.doc.sax

import android.content.Context
import android.text.Layout
import com.oplus.note.export.doc.WVExtraNoteData
import javax.xml.transform.sax.TransformerHandler
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.xml.sax.helpers.AttributesImpl

class WordNodeVisitor(
    private val context: Context,
    private val authority: String,
    private val handler: TransformerHandler,
    private val attributes: AttributesImpl,
    private val noteId: String,
    private val wvExtraNoteData: WVExtraNoteData
) : BaseWordVisitor(context, authority, handler, attributes, noteId, wvExtraNoteData) {

    override fun head(node: Node, depth: Int) {
        if (node is TextNode) {
            val text = node.wholeText
            // Text is appended on entry, and tail later passes the same text to endText.
            appendText(text, false, true, false)
        } else if (node is Element) {
            // Only div elements start a new paragraph; text under other elements goes into the
            // current one.
            if (node.tagName() == "div") {
                // 当前div段落结束，立刻更新w:p内部内容
                flushParagraph()
                // 写入对齐节点
                val align = when (node.attributes().get("class")) {
                    "align-start" -> Layout.Alignment.ALIGN_NORMAL
                    "align-center" -> Layout.Alignment.ALIGN_CENTER
                    "align-end" -> Layout.Alignment.ALIGN_OPPOSITE
                    else -> null
                }
                align?.let {
                    setAlignment(it)
                }
                // The shared attributes are reset before the run properties are added.
                attributes.clear()
                // 设置字号并加粗
                val sizeMap = hashMapOf("w:val" to "22")
                // Every div sets a size value of "22" and bold "true" as run properties.
                addRunProperty("w:sz", sizeMap)
                val boldMap = hashMapOf("w:val" to "true")
                addRunProperty("w:b", boldMap)
            }
        }
    }

    override fun tail(node: Node, depth: Int) {
        if (node is Element) {
            val tagName = node.tagName()
            if (tagName == "div") {
                // A pending paragraph is flushed and the flag is reset, and then the flush below
                // runs for this div in either case.
                if (paragraphPending) {
                    flushParagraph()
                    paragraphPending = false
                }
                flushParagraph()
            }
        } else if (node is TextNode) {
            endText(node.wholeText)
        }
    }

    /**
     * These getters return the constructor values so that BaseWordVisitor works with the same
     * context, handler and attributes as this class.
     */
    override fun getContext(): Context = context

    override fun getAuthority(): String = authority

    override fun getHandler(): TransformerHandler = handler

    override fun getAttributes(): AttributesImpl = attributes

    override fun getNoteId(): String = noteId

    override fun getWvExtraNoteData(): WVExtraNoteData = wvExtraNoteData
}
