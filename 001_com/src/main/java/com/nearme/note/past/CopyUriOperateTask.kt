/*
 * Turns one clipboard URI node into an attachment result by picking the manager's image, audio,
 * video or file handler from the node type. A non-null result goes to the callback on the main
 * dispatcher. A file card whose status is 1 also gets a thumbnail from the file handler. In every
 * case the node joins the finished list and the semaphore is released. When the finished count
 * reaches the total, the manager clears its clipboard paste data and saves the note.
 */
package com.nearme.note.past

import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject

class CopyUriOperateTask(
    private val pastNode: ClipBoardPastNodeInfo,
    private val manager: ClipBoardNotePastManager,
    private val semaphore: Semaphore,
    private val callBack: (JSONObject) -> Unit
) {
    suspend fun execute() {
        val result = when (pastNode.nodeType) {
            "img" -> manager.imageParseHandler.getAttachOperateResult(
                pastNode
            )

            "record" -> manager.audioParseHandler.getAttachOperateResult(
                pastNode
            )

            "videocard" -> manager.videoParseHandler.getAttachOperateResult(
                pastNode
            )

            "filecard" -> manager.fileParseHandler.getAttachOperateResult(
                pastNode
            )

            else -> {
                // An unknown type sends nothing to the callback, but the node still counts as
                // finished so the completion check can still be met.
                null
            }
        }
        runBlocking {
            if (result == null) {
                manager.finishPastClipBoardNodeList.add(pastNode)
            } else {
                withContext(Dispatchers.Main) {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "ClipBoardNotePastManager",
                        "copy past Uri Attach:${pastNode.attachId}"
                    )
                    callBack(result)
                }
                // Checking has first keeps getInt from throwing a JSONException when the result
                // lacks a status key.
                if (pastNode.nodeType == "filecard" && result.has("status")
                    && result.getInt("status") == 1
                ) {
                    //copyGenerateThumbnail
                    manager.fileParseHandler.handleFileThumbNailOperate(
                        manager.fragment,
                        pastNode
                    )
                } else {
                    NoteLoggers.untitledLogger.log(
                        3,
                        "ClipBoardNotePastManager",
                        "copy past Uri Attach:${pastNode.attachId} status:$result is not file or not success"
                    )
                }
                manager.finishPastClipBoardNodeList.add(pastNode)
            }
        }
        semaphore.release()
        // For example, with three total nodes, the third finished node triggers the clear and
        // save.
        if (manager.finishPastClipBoardNodeList.isNotEmpty() && manager.finishPastClipBoardNodeList.size >= manager.totalPastClipBoardNodeList.size) {
            NoteLoggers.untitledLogger.log(
                3,
                "ClipBoardNotePastManager",
                "handleCopyUriOperate all finished finishPastClipBoardNodeList.Size=${manager.finishPastClipBoardNodeList.size} totalPastClipBoardNodeList.size=${manager.totalPastClipBoardNodeList.size}"
            )
            manager.clearPastClipBoardData()
            manager.saveNoteOperate()
        }
    }
}
