/*
 * Forwards canvas zoom requests to the engine's canvas operator, reached through the held view
 * model, and reports each change to an optional listener. doScale passes false with the requested
 * scale, while updateScale passes true with 1.0. After destroy clears the view model, engine calls
 * are skipped but the listener still fires.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.mode

import com.valberen.vfxsdk.doodleengine.galnolia.base.IScaleModel
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo

class ScaleModel (private var viewModel: ProxyViewModel?) : IScaleModel {

    companion object {
        private const val TAG = "ScaleModel"
    }
    private var updateCall: ((Boolean, Float) -> Unit)? = null
    fun destroy() {
        viewModel = null
    }

    override fun doScale(scaleInfo: ScaleInfo) {
        AppLogger.PAINT.d(TAG, "doScale: $scaleInfo")
        viewModel?.getEngine()?.canvasOperator?.doScale(scaleInfo)
        updateCall?.invoke(false, scaleInfo?.scale ?: 1.0f)
    }

    override fun getCanvasScaleInfo(): ScaleInfo {
        // With no view model or engine, a new ScaleInfo at scale 1.0 is returned instead of engine
        // state.
        viewModel?.getEngine()?.let {
            return it.canvasOperator.canvasScaleInfo
        }
        return ScaleInfo().apply {
            setScale(1.0f)
        }
    }

    override fun resetScale() {
        AppLogger.PAINT.d(TAG, "resetScale")
        viewModel?.getEngine()?.canvasOperator?.resetScale()
    }
    override fun setScaleMode(isScale: Boolean) {

    }

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    fun setUpdateCall(updateCallback: (Boolean, Float) -> Unit) {
        updateCall = updateCallback
    }

    override fun updateScale() {
        AppLogger.PAINT.d(TAG, "updateScale")
        viewModel?.getEngine()?.canvasOperator?.updateScale()
        updateCall?.invoke(true, 1.0f)
    }

}
