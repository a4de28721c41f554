package com.oplus.note.export.doc.sax

import android.content.Context
import android.text.Layout
import com.oplus.note.export.doc.WVExtraNoteData
import com.oplus.note.export.doc.sax.ElementUtils.alignmentValue
import com.oplus.note.export.doc.sax.ElementUtils.writeElement
import com.oplus.note.export.doc.sax.ElementUtils.writeText
import javax.xml.transform.sax.TransformerHandler
import org.jsoup.select.NodeVisitor
import org.xml.sax.helpers.AttributesImpl

/**
 * Base of the visitors that write a note's HTML as the Word XML of a doc export (WordNodeVisitor): it keeps the
 * paragraph being built, its alignment and its runs (each run's text with the run properties in force when it
 * began), and writes it to the handler as one <w:p> when the paragraph is flushed.
 */
abstract class BaseWordVisitor(
    private val context: Context,
    private val authority: String,
    private val handler: TransformerHandler,
    private val attributes: AttributesImpl,
    private val noteId: String,
    private val wvExtraNoteData: WVExtraNoteData
) : NodeVisitor {

    /** Whether the paragraph holds text that is not written yet. */
    protected var paragraphPending = false

    private var alignment: Layout.Alignment? = null
    private val runProperties = LinkedHashMap<String, HashMap<String, String>>()
    private val runs = ArrayList<Pair<Map<String, HashMap<String, String>>, StringBuilder>>()
    private var openRun: StringBuilder? = null

    open fun getContext(): Context = context

    open fun getAuthority(): String = authority

    open fun getHandler(): TransformerHandler = handler

    open fun getAttributes(): AttributesImpl = attributes

    open fun getNoteId(): String = noteId

    open fun getWvExtraNoteData(): WVExtraNoteData = wvExtraNoteData

    /**
     * Adds [text] to the paragraph: to the open run, or, with [newRun] or no run open, to a new run that takes the
     * current run properties. [lineBreak] starts it on a new line; [trim] drops its surrounding white space.
     */
    protected fun appendText(text: String, lineBreak: Boolean, newRun: Boolean, trim: Boolean) {
        val value = if (trim) text.trim() else text
        val run = openRun?.takeUnless { newRun } ?: StringBuilder().also {
            runs.add(LinkedHashMap(runProperties) to it)
            openRun = it
        }
        if (lineBreak) run.append('\n')
        run.append(value)
        paragraphPending = true
    }

    /** Ends the run that [text] was written into; later text starts a new run. */
    protected fun endText(text: String) {
        openRun = null
    }

    /** Sets the alignment of the paragraph being built. */
    protected fun setAlignment(alignment: Layout.Alignment) {
        this.alignment = alignment
    }

    /** Sets a run property (such as w:sz or w:b) for the runs that begin from now on in this paragraph. */
    protected fun addRunProperty(name: String, values: HashMap<String, String>) {
        runProperties[name] = values
    }

    /** Writes the paragraph built so far as <w:p> (nothing when it has no text) and starts an empty one. */
    protected fun flushParagraph() {
        val handler = getHandler()
        val attributes = getAttributes()
        if (runs.isNotEmpty()) {
            attributes.clear()
            handler.startElement("", "", "w:p", attributes)
            alignment?.let {
                attributes.clear()
                handler.startElement("", "", "w:pPr", attributes)
                writeElement(handler, attributes, "w:jc", hashMapOf("w:val" to alignmentValue(it)))
                handler.endElement("", "", "w:pPr")
            }
            runs.forEach { (properties, text) ->
                attributes.clear()
                handler.startElement("", "", "w:r", attributes)
                if (properties.isNotEmpty()) {
                    attributes.clear()
                    handler.startElement("", "", "w:rPr", attributes)
                    properties.forEach { (name, values) -> writeElement(handler, attributes, name, values) }
                    handler.endElement("", "", "w:rPr")
                }
                writeText(handler, attributes, text.toString())
                handler.endElement("", "", "w:r")
            }
            handler.endElement("", "", "w:p")
        }
        runs.clear()
        openRun = null
        alignment = null
        runProperties.clear()
    }
}
