/*
 * Converts the saved data through GalnoliaDataUtils.GalnoliaToPaintStandard, using savePath, the
 * data path from the save parameters and the implementation's visible width, and only logs the
 * state and message it reports back.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.util.Log
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.data.GalnoliaDataUtils
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 保存数据
 */
internal class DataSavedTask(
    private val savePath: String,
    private val saveParamData: SaveParamData,
    private val implement: GalnoliaStylusImplement
) {

    fun execute() {
        // Any exception from the conversion is caught here, so execute never throws; the failure
        // log does not include the exception itself.
        runCatching {
            // The conversion runs synchronously on whichever thread calls execute, which is why
            // that thread's name is logged.
            Log.d(TAG, "onDataSaved call parse = ${Thread.currentThread().name}")
            GalnoliaDataUtils.GalnoliaToPaintStandard(
                InkSDK.application,
                savePath,
                saveParamData.dataPath,
                implement.visibleWidth
            ) { state, msg ->
                AppLogger.PAINT.d(
                    TAG,
                    "onDataSaved GalnoliaToPaintStandard = $state, $msg taskId=${saveParamData.taskId}"
                )
            }
        }.onFailure {
            AppLogger.PAINT.d(TAG, "onDataSaved GalnoliaToPaintStandard save error")
        }
    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }
}
