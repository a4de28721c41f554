/*
 * Receives the engine's load result and may raise the vertical scroll limit so that loaded content
 * plus one writing increment fits under scrollMax. It then loads recognition data and reports
 * Success or Unknown to the direct listener, to every registered load listener and finally to
 * every paint view listener. Saving is ignored.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener
import com.valberen.vfxsdk.doodleengine.stylusapi.PaintViewListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.tools.EngineConfigs
import com.valberen.vfxsdk.logger.AppLogger

/**
 * galnolia 加载过程的监听器
 */
class NLoadDataListener(
    private val implement: GalnoliaStylusImplement,
    private val listener: LoadListener?,
    private val imagePath: String?,
    private val dataPath: String) : IDataListener {

    override fun onDataLoaded(isSuc: Boolean) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "load_save load: $isSuc")
        // Current vertical scroll limit, or 0 when the engine or its configs are missing, which
        // skips the adjustment.
        var height = implement.inkFunc?.engineConfigs?.verticalScrollCurrent?:0
        if (implement.scrollMax > 0 && height > 0 && implement.writerIncrement > 0) {
            var curHeight = implement.inkFunc?.contentRange?.bottom?:0F
            // Content bottom plus one increment still fits below the limit, so it is left
            // unchanged.
            if (curHeight + implement.writerIncrement < height) {
                AppLogger.PAINT.d("GalnoliaStylusImplement", "load suc: no change")
            } else {
                // Steps up to the content bottom, adds one more increment and caps at scrollMax.
                // Example: limit 1000, increment 500, bottom 1200 and scrollMax 3000 give 1500,
                // then 2000.
                while (curHeight > height) {
                    height += implement.writerIncrement
                }
                height += implement.writerIncrement
                height = if (height > implement.scrollMax) implement.scrollMax else height
                // Paint view listeners learn the new limit before the engine config is updated.
                for (i in 0 until implement.mPaintViewListener.size) {
                    implement.mPaintViewListener[i].onScrollLimitChange(implement.mPaintWidth, height)
                }
                implement.inkFunc?.engineConfigs?.verticalScrollCurrent = height
                AppLogger.PAINT.d("GalnoliaStylusImplement", "load suc: $height")
            }
        }

        implement.inkFunc?.loadRecognizeData()
        // The listener passed to this load is told before the registered listeners.
        listener?.loaded(imagePath, dataPath,
            if (isSuc) FileCode.Success else FileCode.Unknown)
        synchronized(this) {
            for (i in 0 until implement.mLoadListener.size) {
                implement.mLoadListener[i]
                    .loaded(imagePath, dataPath,
                        if (isSuc) FileCode.Success else FileCode.Unknown)
            }
        }
        synchronized(this) {
            for (i in 0 until implement.mPaintViewListener.size) {
                implement.mPaintViewListener[i].onLoaded()
            }
        }
    }

    override fun onDataSaved(isSuc: Boolean) { }

}
