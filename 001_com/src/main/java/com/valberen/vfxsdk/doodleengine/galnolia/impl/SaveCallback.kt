/*
 * Waits up to three seconds for the save branches to count down the latch. It then reports the
 * shared result to the save listener and resets the change state if the parameters ask for it.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.logger.AppLogger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 保存回调
 */
internal class SaveCallback(
    private val latch: CountDownLatch,
    private val saveParamData: SaveParamData,
    private val saveTaskInfo: SaveTaskInfo,
    private val implement: GalnoliaStylusImplement,
    private val result: ActionResult,
    private val isSuccess: Boolean
) {

    fun execute() {
        // On timeout execution continues anyway, and fields filled by unfinished branches may
        // still be empty.
        val await = latch.await(3, TimeUnit.SECONDS)
        AppLogger.PAINT.d(
            TAG,
            "save finished taskId=${saveParamData.taskId} $saveTaskInfo timeout=${!await}"
        )
        implement.mSaveListener?.let {
            // The code comes from isSuccess alone, not from whether the wait timed out.
            result.code = if (isSuccess) FileCode.Success else FileCode.Unknown
            it.onSaved(result)
        }
        if (saveParamData.clearChanges) {
            implement.inkFunc?.resetChange()
        }
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }
}
