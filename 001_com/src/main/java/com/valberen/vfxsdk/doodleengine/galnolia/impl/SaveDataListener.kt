/*
 * Receives the engine's save-finished signal for one save task and starts two independent IO
 * coroutines. The first is SaveCallback, which gets the latch, the task info, the result and the
 * success flag. The second is DataSavedTask, which gets savePath. They are launched in that order
 * but run concurrently, so neither can count on the other having finished.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.logger.AppLogger
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @description 自定义存储监听类
 */
internal class SaveDataListener(
    private val saveParamData: SaveParamData,
    private val savePath: String,
    private val implement: GalnoliaStylusImplement,
    private val latch: CountDownLatch,
    private val saveTaskInfo: SaveTaskInfo,
    private val result: ActionResult
) : IDataListener {
    override fun onDataLoaded(isSuccess: Boolean) {
    }

    override fun onDataSaved(isSuccess: Boolean) {
        AppLogger.PAINT.d(
            "GalnoliaStylusImplement",
            "onDataSaved isSuccess = $isSuccess, ${saveParamData.imagePath} taskId=${saveParamData.taskId}"
        )
        callback(isSuccess)
        // This runs even when isSuccess is false, and DataSavedTask is not given the flag.
        CoroutineScope(Dispatchers.IO).launch {
            DataSavedTask(savePath, saveParamData, implement).execute()
        }
    }

    private fun callback(isSuccess: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            SaveCallback(latch, saveParamData, saveTaskInfo, implement, result, isSuccess).execute()
        }
    }

}
