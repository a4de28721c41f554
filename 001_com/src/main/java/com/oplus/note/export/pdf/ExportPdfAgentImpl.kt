/*
 * Works out where an exported note's PDF goes and asks a DocumentExporter to write it there.
 * export keeps a docPath the caller supplies; otherwise it builds a name, from the title and
 * ExportInfo parts when autoName is set or from the title or first text line when not.
 * createDocPath then turns that name into a new file under the export root. The pair returned is
 * (0, path) when the exporter reports 0 and (2, "") in every other case.
 */
package com.oplus.note.export.pdf

import android.content.Context
import android.text.TextUtils
import com.oplus.note.export.DocumentExporter
import com.oplus.note.export.ExportInfo
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.export.doc.ExportDocData
import com.oplus.note.export.doc.ExportItem
import com.oplus.note.logger.NoteLoggers
import java.io.File

/**
 * 描述:导出成 Pdf 相关实现代理类
 */
class ExportPdfAgentImpl(val context: Context) : PdfExportAgent {

    /**
     * 是否支持当前功能
     */
    override suspend fun isSupported(context: Context, newStyle: Boolean): Boolean {
        throw NullPointerException()
    }


    /**
     * Asks DocUtils.makeFileName for a name based on the builder's text under the export root with
     * a .pdf suffix, logs only its length, then creates that file and returns its absolute path.
     */
    private fun createDocPath(nameBuilder: StringBuilder): String {
        DocUtils.fileNameCounts.let {
            val fileName = DocUtils.makeFileName(
                nameBuilder.toString(),
                docPath = File(DocUtils.getExportRootDir()),
                fileNameSuffix = ".pdf"
            )
            // 只记录文件名长度
            NoteLoggers.untitledLogger.debug(
                "ExportPdfAgentImpl",
                "getDocPath return name=${fileName.length}"
            )
            return DocUtils.createDocFile(fileName, ".pdf")
                .absolutePath
        }
    }

    override fun export(
        input: ExportDocData,
        exportInfo: ExportInfo,
        exporter: DocumentExporter?
    ): Pair<Int, String> {
        NoteLoggers.untitledLogger.debug("ExportPdfAgentImpl", "createPdfFile start")
        val noteData = if(input.isChanged) { input.data } else {input.data}

        val autoName: Boolean = exportInfo.autoName
        var docPath = input.docPath
        if (autoName) {
            // A nonempty docPath from the input is used as given and skips all naming.
            if (docPath.isEmpty()) {
                var noteTitle = noteData.title?.toString() ?: ""
                if (noteTitle.isBlank()) {
                    // A blank or null title falls back to the primary and secondary names; the
                    // tail name is then appended, so title "Trip" with tailName "x" gives "Trip
                    // x".
                    noteTitle = "${exportInfo.primaryName} ${exportInfo.secondaryName}"
                }
                val nameBuilder = StringBuilder(noteTitle)
                nameBuilder.append(" ").append(exportInfo.tailName)
                docPath = createDocPath(nameBuilder)
            }
        } else {
            if (docPath.isEmpty()) {
                // Without autoName, a blank title is replaced by extractTitle of the first
                // nonempty line of wvExtraData.plainText when wvExtraData exists, else of the
                // first nonempty TextItem2 text.
                var fileName = if (noteData.title.isNullOrBlank()) {
                    if (noteData.wvExtraData != null) {
                        noteData.wvExtraData!!.plainText?.split('\n')?.firstOrNull { it.isNotEmpty() }
                            ?: ""
                    } else {
                        noteData.data?.filterIsInstance<ExportItem.TextItem2>()
                            ?.firstOrNull { !TextUtils.isEmpty(it.text) }
                            ?.text?.toString() ?: ""
                    }.let { content -> DocUtils.extractTitle(content) }
                } else {
                    "${noteData.title}"
                }
                docPath = createDocPath(StringBuilder(fileName))
            }
        }

        return DocUtils.fileNameCounts.let {
            val pdfFile = File(docPath);
            NoteLoggers.untitledLogger.debug("ExportPdfAgentImpl", "createPdfFile export start")
            val rs = exporter?.processExport(pdfFile);
            NoteLoggers.untitledLogger.debug(
                "ExportPdfAgentImpl",
                "createPdfFile export rs=${rs}"
            )
            // A null exporter or any result other than 0 gives (2, ""); this method does not
            // delete the file created above.
            return if (rs != null && rs == 0) {
                return Pair(0, docPath)
            } else {
                Pair(2, "")
            }
        }
    }
}
