/*
 * Delivers an already built image-text paste result to the callback on the main dispatcher. It
 * then adds the info to the manager's finished list and returns whether that add succeeded.
 */
package com.nearme.note.past

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CopyUriOperateForImgTextTask(
    private val manager: ClipBoardNotePastManager,
    private val info: ClipBoardPastImgTextInfo,
    private val callBack: (JSONObject) -> Unit,
    private val result: JSONObject
) {
    suspend fun execute(): Boolean {
        withContext(Dispatchers.Main) {
            callBack(result)
        }
        return manager.finishPastClipBoardImgTextInfoList.add(info)
    }
}
