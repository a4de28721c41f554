package com.nearme.note.past

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.past.data.ClipBoardPastInfoResult
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.notes.webview.data.clipboard.ClipboardData
import com.oplus.notes.webview.data.clipboard.PasteResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ClipBoardNotePastManager(private val fragment: WVNoteViewEditFragment) {

    /**
     * Returns false instead of throwing, so one failed attachment is logged and does not stop the
     * rest of the paste.
     */
    private suspend fun copyPasteAttachFile(copyFileStr: String, info: PasteAttachInfo): Boolean {
        return try {
            val srcFile = File(copyFileStr)
            // A plain file is copied directly and anything else goes through FileUtil.copyFiles.
            // Either way the target is fileRootPath + newSrc.
            if (srcFile.isFile) {
                val destPath = fileRootPath + info.newSrc
                val destFile = File(destPath)
                // Overwrite is on, so pasting the same attachment again replaces the earlier copy.
                File(copyFileStr).copyTo(destFile, true).absolutePath
            } else {
                FileUtil.copyFiles(srcFile, File(fileRootPath + info.newSrc))
            }
            // Audio attachments with a transcript also need their record data moved over
            if (!info.noteId.isNullOrEmpty() && !info.asrId.isNullOrEmpty()) {
                 // Both ids were already checked non-empty, so the "" fallbacks are never used.
                 fragment.recordDataTransformHelper.handlePasteAudioData(info.asrId ?: "", fileRootPath + info.newSrc, info.noteId ?: "")
            }
            true
        } catch (e: Throwable) {
            NoteLoggers.defaultLogger.debug(TAG, "copy error:${e.message}")
            false
        }
    }

    /**
     * The node is recorded as finished whether or not the copy succeeded. Only the status sent to
     * the page differs.
     */
    private suspend fun finishCopyPastNode(
        pastNode: PastNodeInfo,
        callBack: (JSONObject) -> Unit,
        copyOK: Boolean
    ): Boolean {
        withContext(Dispatchers.Main) {
            NoteLoggers.defaultLogger.debug(TAG, "copy past Attach:${pastNode.attachId}")
            val jsObject = JSONObject()
            jsObject.put("attachId", pastNode.attachId)
            // 1 marks success and 2 marks failure.
            jsObject.put("status", if (checkCopyOk(copyOK, pastNode.nodeType)) 1 else 2)
            callBack(jsObject)
        }
        return finishPastNodeList.add(pastNode)
    }

    private suspend fun pasteHtmlForImgTextOnMain(
        htmlInfo: ClipBoardImgTextHtmlInfo,
        selectionInTable: Boolean,
        callback: (PasteResult) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            // Inside a table, attachments are dropped. The pending list is kept and hasAttach
            // stays false.
            if (htmlInfo.imgTextInfoList.isNotEmpty() && !selectionInTable) {
                currentPastClipBoardImgTextInfoList.clear()
                currentPastClipBoardImgTextInfoList.addAll(htmlInfo.imgTextInfoList)
            }
            if (selectionInTable && htmlInfo.ignoreAttach) {
                showUnSupportDataInTable()
            }
            val hasAttach = htmlInfo.imgTextInfoList.isNotEmpty() && !selectionInTable
            callback(
                PasteResult(
                    htmlInfo.htmlText.isNullOrEmpty(),
                    ClipboardData(htmlText = htmlInfo.htmlText),
                    hasAttach,
                    3,
                    htmlInfo.maxLimitAttachCount > 0
                )
            )
        }
    }

    private suspend fun pastUriHtmlResultOnMain(
        htmlInfo: ClipBoardHtmlInfo,
        selectionInTable: Boolean,
        callback: (ClipBoardPastInfoResult) -> Unit
    ) {
        withContext(Dispatchers.Main) {
            // The pending node list is replaced only when there are attachments to copy outside a
            // table.
            if (htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable) {
                NoteLoggers.defaultLogger.debug(TAG, "getPastUriHtmlResultInfo add attachNodeSize=${htmlInfo.attachNodeList.size}")
                currentPastClipBoardNodeList.clear()
                currentPastClipBoardNodeList.addAll(htmlInfo.attachNodeList)
            }
            if (selectionInTable && htmlInfo.ignoreAttach) {
                showUnSupportDataInTable()
            }
            val hasAttach = htmlInfo.attachNodeList.isNotEmpty() && !selectionInTable
            callback(
                ClipBoardPastInfoResult(
                    PasteResult(
                        htmlInfo.htmlText.isNullOrEmpty(),
                        ClipboardData(htmlText = htmlInfo.htmlText),
                        hasAttach,
                        2,
                    ),
                    htmlInfo.unSupportTypeList,
                    htmlInfo.textItemCount,
                    htmlInfo.limitPast,
                    htmlInfo.totalValidCount,
                    selectionInTable,
                    htmlInfo.maxLimitAttachCount,
                )
            )
        }
    }
}
