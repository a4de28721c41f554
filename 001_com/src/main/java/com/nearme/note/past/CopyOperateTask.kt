/*
 * Copies the attachment files of one pasted node and reports the node as finished through the
 * manager. Each source file is looked up under the manager's cache root first, then under its file
 * root. If any attachment is missing or its copy fails, the new files already written under the
 * file root are deleted. The task then releases the shared semaphore, and once the finished list
 * reaches the total list size, it clears the paste data and saves the note.
 */
package com.nearme.note.past

import com.oplus.note.logger.NoteLoggers
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject

class CopyOperateTask(
    private val pastNode: PastNodeInfo,
    private val semaphore: Semaphore,
    private val manager: ClipBoardNotePastManager,
    private val callBack: (JSONObject) -> Unit
) {
    suspend fun execute() {
        var success = true
        pastNode.attachList.forEach {
            var fileSrc = ""
            // The cache copy wins when present; the file root is only a fallback.
            if (manager.cacheDirectoryExit()) {
                val copyFileStr = manager.cacheRootPath + it.orgSrc
                if (File(copyFileStr).exists()) {
                    fileSrc = copyFileStr
                }
            }
            if (fileSrc.isEmpty()) {
                val copyFileStr = manager.fileRootPath + it.orgSrc
                if (File(copyFileStr).exists()) {
                    fileSrc = copyFileStr
                }
            }
            if (fileSrc.isNotEmpty() && it.newSrc.isNotEmpty()) {
                runBlocking {
                    if (!manager.copyPasteAttachFile(fileSrc, it)) success = false
                }
            } else {
                NoteLoggers.untitledLogger.log(
                    3,
                    "ClipBoardNotePastManager",
                    "fileSrc is empty copyFileStr=$fileSrc orgSrc=${it.orgSrc} newSrc=${it.newSrc}"
                )
                // A missing source or empty new path fails the whole node, but the loop still
                // handles the remaining attachments.
                success = false
            }
        }
        if (!success) {
            NoteLoggers.untitledLogger.log(
                3,
                "ClipBoardNotePastManager",
                "copy file fail:${pastNode.attachId}"
            )
            //复制失败 删除产生的文件
            pastNode.attachList.forEach {
                // Cleanup looks only under the file root, since that is where new paths are
                // resolved.
                if(it.newSrc.isNotEmpty()) {
                    val file = File(manager.fileRootPath + it.newSrc)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
        runBlocking {
            manager.finishCopyPastNode(pastNode, callBack, success)
        }
        semaphore.release()
        // The non-empty check stops the clear and save when nothing has finished, even if the
        // total list is also empty.
        if (manager.finishPastNodeList.isNotEmpty() && manager.finishPastNodeList.size >= manager.totalPastNodeList.size) {
            NoteLoggers.untitledLogger.log(
                3,
                "ClipBoardNotePastManager",
                "handleCopyOperate all finished finishPastNodeList.Size=${manager.finishPastNodeList.size} totalPastNodeList.size=${manager.totalPastNodeList.size}"
            )
            manager.clearPastNodeData()
            manager.saveNoteOperate()
        }
    }
}
