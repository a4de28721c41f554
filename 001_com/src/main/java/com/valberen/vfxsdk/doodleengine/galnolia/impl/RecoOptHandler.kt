/*
 * Passes recognition-data settings and data to the engine's recognition data operation object,
 * logging each call on the paint logger. bindEngine must run first. Until then, or if the engine
 * has no edit operator, every method only logs and does nothing, and isPointRecoData reports
 * false. Calling bindEngine again replaces the target object.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.galnolia.IRecoOptFunc
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.edit.IRecoDataOptObject
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.StrokeChartData
import com.galnolia.penengine.sdk.operate.touch.PenType

class RecoOptHandler : IRecoOptFunc {

    private val TAG = "RecoOptHandler"

    /**
     * Set by bindEngine; while null, calls are dropped.
     */
    private var iRecoDataOptObject: IRecoDataOptObject? = null

    fun bindEngine(engine: INoteEngine) {
        AppLogger.PAINT.d(TAG, "bindEngine ")
        // Stores null when editOperator is null, which also clears any earlier binding.
        iRecoDataOptObject = engine.editOperator?.recoDataOptObject
    }

    override fun addRecognizeData(vecRecoData: List<RecoGroupData>?) {
        AppLogger.PAINT.d(TAG, "addRecognizeData size : ${vecRecoData?.size ?: 0}")
        // The Elvis to Unit only covers the unbound case; a null list is still passed on to the
        // engine as it is.
        return this.iRecoDataOptObject?.addRecognizeData(vecRecoData) ?: Unit
    }

    override fun enableBeautyCheckRect(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableBeautyCheckRect: $enable")
        return this.iRecoDataOptObject?.enableBeautyCheckRect(enable) ?: Unit
    }

    override fun enableCheckCoverData(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableCheckCoverData: ")
        return this.iRecoDataOptObject?.enableCheckCoverData(enable) ?: Unit
    }

    override fun enableWriteBeautiful(enable: Boolean) {
        AppLogger.PAINT.d(TAG, "enableWriteBeautiful: $enable")
        return this.iRecoDataOptObject?.enableWriteBeautiful(enable) ?: Unit
    }

    fun finishPointRecoData() {
        AppLogger.PAINT.d(TAG, "finishPointRecoData")
        return this.iRecoDataOptObject?.finishPointRecoData() ?: Unit
    }

    override fun initRecognizeData(vecRecoData: List<RecoGroupData>?) {
        AppLogger.PAINT.d(TAG, "initRecognizeData size : ${vecRecoData?.size ?: 0}")
        return this.iRecoDataOptObject?.initRecognizeData(vecRecoData)?:Unit
    }

    fun isPointRecoData(): Boolean {
        val ret = this.iRecoDataOptObject?.isPointRecoData
        AppLogger.PAINT.d(TAG, "isPointRecoData $ret")
        // Comparing with true maps both an unbound handler and a false engine flag to false.
        return ret == true
    }

    /**
     * The map, null or not, goes to the engine without any check of its per-pen factors here.
     */
    override fun setBeatifCorrectFactor(map: Map<PenType, Float>?) {
        AppLogger.PAINT.d(TAG, "setBeatifCorrectFactor: ")
        return this.iRecoDataOptObject?.setBeatifCorrectFactor(map) ?: Unit
    }

    override fun setStrokeChart(strokeChartList: List<StrokeChartData>?) {
        AppLogger.PAINT.d(TAG, "setStrokeChart: ")
        return this.iRecoDataOptObject?.setStrokeChart(strokeChartList) ?: Unit

    }

    fun startPointRecoData() {
        AppLogger.PAINT.d(TAG, "startPointRecoData")
        return this.iRecoDataOptObject?.startPointRecoData() ?: Unit
    }
}
