/*
 * Finishes the copy of one pasted image-text item for the clipboard paste manager. It gets the
 * attachment operate result, then blocks the calling thread until the node update has run with the
 * callback. After that it releases one semaphore permit. When the finished list is non-empty and
 * has reached the total list's size, it clears the image-text clipboard data and saves the note.
 */
package com.nearme.note.past

import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONObject

fun ClipBoardNotePastManager.onImgTextCopyCompleted(
  info: ClipBoardPastImgTextInfo,
  semaphore: Semaphore,
  callBack: (JSONObject) -> Unit
) {
  val operateResult = getAttachOperateResult(info = info)
  runBlocking {
    updateImgTextNode(info, callBack,operateResult)
  }
  // The permit is released before the completion check, so a waiting copy can go on even when this
  // item is the last one.
  semaphore.release()
  // check all node copy finished
  if(finishPastClipBoardImgTextInfoList.isNotEmpty() && finishPastClipBoardImgTextInfoList.size >= totalPastClipBoardImgTextInfoList.size){
    NoteLoggers.untitledLogger.log(
      3,
      "ClipBoardNotePastManager",
      "handleCopyUriOperateForImgText all finished " +
          "finishPastClipBoardImgTextInfoList.Size=${finishPastClipBoardImgTextInfoList.size} " +
          "totalPastClipBoardImgTextInfoList.size=${totalPastClipBoardImgTextInfoList.size}"
    )
    // clear clip board data
    clearPastClipBoardDataForImgText()
    saveNoteOperate()
  }
}
