package com.oplus.note.export.doc

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.oplus.note.export.DocumentExporter
import com.oplus.note.export.ExportInfo
import com.oplus.note.export.doc.sax.HtmlToDocVisitor
import com.oplus.note.export.doc.sax.ElementUtils
import com.oplus.note.export.doc.sax.WordNodeVisitor
import com.oplus.note.logger.NoteLoggers
import java.io.File
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.sax.SAXTransformerFactory
import javax.xml.transform.stream.StreamResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.select.NodeTraversor
import org.xml.sax.helpers.AttributesImpl

/**
 * Exports a note as a Word document: the note's HTML (title and text, or its text items) is written as Word XML
 * (sax/WordNodeVisitor for the title, sax/HtmlToDocVisitor for the text), which the AI unit's document export turns
 * into the ".doc" file (ExportUnit.exportDocFile). Result codes: 0 with the file's path, 1 when the XML could not be
 * written, 2 when the export failed or was cancelled.
 */
class ExportDocAgentImpl(val context: Context) : DocExportAgent {

    /** Counts cancellations; an export that sees it change while it runs stops. */
    @Volatile
    private var cancelCount = 0

    /** Offered while the AI unit can export, now or once its model is downloaded. */
    override suspend fun isSupported(context: Context, newStyle: Boolean): Boolean = withContext(Dispatchers.IO) {
        ExportUnit.checkAvailability(context) != 2
    }

    /**
     * Whether notes may be dragged out as documents: yes when the AI unit is ready; when its model is missing the
     * download starts (with the drag hint) and the drag is refused for now; otherwise refused.
     */
    override fun checkPermission(activity: Activity): Boolean? = when (ExportUnit.checkAvailability(activity)) {
        0 -> true
        1 -> {
            ExportUnit.downloadModel(activity, true)
            false
        }
        else -> false
    }

    /** Makes the AI unit ready for the export of note [export] as changed at [updateTime]: starts its model download where it is missing. */
    override fun startExport(context: Context, export: String, updateTime: Long) {
        NoteLoggers.untitledLogger.debug(TAG, "startExport $export $updateTime")
        if (ExportUnit.checkAvailability(context) == 1) ExportUnit.downloadModel(context, false)
    }

    override fun cancelExport() {
        cancelCount++
    }

    private fun createDocPath(nameBuilder: StringBuilder): String {
        val fileName = DocUtils.makeFileName(nameBuilder.toString(), docPath = File(DocUtils.getExportRootDir()))
        NoteLoggers.untitledLogger.debug(TAG, "getDocPath return name=${fileName.length}")
        return DocUtils.createDocFile(fileName, FILE_SUFFIX).absolutePath
    }

    override fun export(input: ExportDocData, exportInfo: ExportInfo, exporter: DocumentExporter?): Pair<Int, String> {
        val started = cancelCount
        val noteData = input.data
        var docPath = input.docPath
        if (docPath.isEmpty()) {
            docPath = if (exportInfo.autoName) {
                var noteTitle = "${noteData.title ?: ""}"
                if (noteTitle.isBlank()) noteTitle = "${exportInfo.primaryName} ${exportInfo.secondaryName}"
                createDocPath(StringBuilder(noteTitle).append(" ").append(exportInfo.tailName))
            } else {
                val fileName = if (noteData.title.isNullOrBlank()) {
                    DocUtils.extractTitle(
                        noteData.wvExtraData?.plainText?.split('\n')?.firstOrNull { it.isNotEmpty() }
                            ?: noteData.data?.filterIsInstance<ExportItem.TextItem2>()
                                ?.firstOrNull { !TextUtils.isEmpty(it.text) }?.text?.toString() ?: ""
                    )
                } else {
                    "${noteData.title}"
                }
                createDocPath(StringBuilder(fileName))
            }
        }
        val xmlFile = File(DocUtils.getDocDir(context).apply { mkdirs() }, "${noteData.localId}.xml")
        val written = runCatching { writeXml(noteData, input.authority, xmlFile) }
            .onFailure { NoteLoggers.untitledLogger.error(TAG, "writeXml ${it.message}") }.isSuccess
        if (!written) return Pair(1, "")
        if (cancelCount != started) {
            xmlFile.delete()
            return Pair(2, "")
        }
        val rs = ExportUnit.exportDocFile(context, xmlFile.absolutePath, docPath)
        xmlFile.delete()
        NoteLoggers.untitledLogger.debug(TAG, "exportDocFile rs=$rs")
        return if (rs == 0 && cancelCount == started) Pair(0, docPath) else Pair(2, "")
    }

    /** Writes the note as Word XML: the title as its own paragraph, then the text or the items in order. */
    private fun writeXml(noteData: ExportNoteData, authority: String, xmlFile: File) {
        val handler = (TransformerFactory.newInstance() as SAXTransformerFactory).newTransformerHandler()
        handler.transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
        xmlFile.outputStream().use { out ->
            handler.setResult(StreamResult(out))
            val attributes = AttributesImpl()
            handler.startDocument()
            handler.startElement("", "", "w:document", attributes)
            handler.startElement("", "", "w:body", attributes)
            val extra = noteData.wvExtraData
            if (extra != null) {
                val title = extra.rawTitle ?: noteData.title?.toString()?.takeIf { it.isNotBlank() }
                    ?.let { "<div>${TextUtils.htmlEncode(it)}</div>" }
                title?.let {
                    NodeTraversor.traverse(
                        WordNodeVisitor(context, authority, handler, attributes, noteData.localId, extra),
                        Jsoup.parse(it).body()
                    )
                }
                extra.rawText?.let {
                    NodeTraversor.traverse(
                        HtmlToDocVisitor(context, authority, handler, attributes, noteData.localId, extra),
                        Jsoup.parse(it).body()
                    )
                }
            } else {
                noteData.title?.takeIf { it.isNotBlank() }?.let { writeParagraph(handler, attributes, it.toString()) }
                noteData.data?.forEach { item ->
                    when (item) {
                        is ExportItem.TextItem2 -> item.text.split('\n').forEach { writeParagraph(handler, attributes, it) }
                        is ExportItem.PathItem -> {
                            attributes.clear()
                            handler.startElement("", "", "w:p", attributes)
                            ElementUtils.writeImageParagraph(context, handler, attributes, item.path, authority, 0)
                            handler.endElement("", "", "w:p")
                        }
                        is ExportItem.BlankItem -> writeParagraph(handler, attributes, "")
                    }
                }
            }
            handler.endElement("", "", "w:body")
            handler.endElement("", "", "w:document")
            handler.endDocument()
        }
    }

    private fun writeParagraph(handler: javax.xml.transform.sax.TransformerHandler, attributes: AttributesImpl, text: String) {
        attributes.clear()
        handler.startElement("", "", "w:p", attributes)
        handler.startElement("", "", "w:r", attributes)
        ElementUtils.writeText(handler, attributes, text)
        handler.endElement("", "", "w:r")
        handler.endElement("", "", "w:p")
    }

    private companion object {
        const val TAG = "ExportDocAgentImpl"
        const val FILE_SUFFIX = ".doc"
    }
}
