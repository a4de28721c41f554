/*
 * Adapts the pen engine's data layer for the app. Each call fetches the engine again through
 * viewModel and forwards to its dataAccess, canvasOperator or recoInfoRect. The same object also
 * implements the engine's data callback interface. Load and save results go to a one-shot
 * dataListener, while data change, curve update and recognition events go to inkWriteListener.
 * After destroy, every forwarding call does nothing and the getters fall back to null, false or
 * 0f. To see the next load or save result, call setIDataListener before starting that load or
 * save.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.RectF

import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataModel
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkWriteListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.IDataAccessCallback
import com.galnolia.penengine.sdk.data.IDataSet
import com.galnolia.penengine.sdk.data.IEngineData
import com.galnolia.penengine.sdk.data.ListCurve
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.data.RecoInfoRectF

/**
 * 数据接口实现
 */
class DataModel(proxyViewModel: ProxyViewModel) : IDataModel, IDataAccessCallback {

    /**
     * A one-shot listener: onDataLoaded and onDataSaved each clear it after delivering. Whichever
     * result arrives first is the only one it sees, so it must be set again before each later load
     * or save.
     */
    private var dataListener: IDataListener? = null
    /**
     * Unlike dataListener, this listener stays until it is replaced. Internal visibility lets
     * other classes in the module read or swap it directly.
     */
    internal var inkWriteListener: IInkWriteListener? = null
    /**
     * Nullable so destroy can drop the reference. Every method's safe-call chain then
     * short-circuits.
     */
    private var viewModel: ProxyViewModel? = proxyViewModel

    companion object {
        private const val TAG = "DataModel"
    }

    override fun getDataSet(): IDataSet? {
        return viewModel?.getEngine()?.dataAccess?.dataSet
    }

    /**
     * A missing engine reports false, meaning "not empty". A missing canvasOperator or isEmpty
     * value also reports false, so callers cannot tell these cases from real content.
     */
    override fun isContentEmpty(): Boolean {
        return if (viewModel?.getEngine() == null) {
            false
        } else viewModel?.getEngine()?.canvasOperator?.isEmpty ?: false
    }

    override fun loadEntFile(filePath: String) {
        viewModel?.getEngine()?.dataAccess?.loadEntFile(filePath)
    }

    override fun saveEntFile(filePath: String) {
        viewModel?.getEngine()?.dataAccess?.saveEntFile(filePath)
    }

    override fun setInkWriteListener(inkWriteListener: IInkWriteListener?) {
        this.inkWriteListener = inkWriteListener
    }

    override fun getContentRange(): RectF? {
        return viewModel?.getEngine()?.dataAccess?.contentRange
    }

    override fun getMaxContentRange(): RectF? {
        return viewModel?.getEngine()?.dataAccess?.maxContentRange
    }

    override fun setSavePointsNumLimit(enable: Boolean, numLimit: Int) {
        AppLogger.PAINT.d(TAG, "setSavePointsNumLimit: $enable, $numLimit")
        // The engine receives the caller's enable flag and numLimit.
        viewModel?.getEngine()?.dataAccess?.setSavePointsNumLimit(enable, numLimit)
    }

    override fun getEntFileSize(): Float {
        // Falls back to 0f when the engine, dataAccess or size is unavailable.
        return viewModel?.getEngine()?.dataAccess?.entFileSize ?: 0f
    }

    fun destroy() {
        // Only the view model is released. Both listeners are kept, so engine callbacks that still
        // arrive are relayed.
        this.viewModel = null
    }

    override fun onDataLoaded(isSuccess: Boolean) {
        dataListener?.onDataLoaded(isSuccess)
        // Cleared after delivery. A later onDataSaved with no new listener set is therefore
        // dropped.
        dataListener = null
    }

    override fun onDataSaved(isSuccess: Boolean) {
        dataListener?.onDataSaved(isSuccess)
        dataListener = null
    }

    override fun bindData(dataP: IEngineData) {
        AppLogger.PAINT.d(TAG, "bindData")
        viewModel?.getEngine()?.dataAccess?.bindData(dataP)
    }

    override fun unbindData(entFile: String): IEngineData? {
        AppLogger.PAINT.d(TAG, "unbindData: $entFile")
        return viewModel?.getEngine()?.dataAccess?.unbindData(entFile)
    }

    override fun destroyEngineData(dataP: Long) {
        AppLogger.PAINT.d(TAG, "destroyEngineData: $dataP")
        viewModel?.getEngine()?.dataAccess?.destroyEngineData(dataP)
    }

    override fun loadEngineDataFile(filePath: String) {
        AppLogger.PAINT.d(TAG, "loadEngineDataFile: $filePath")
        viewModel?.getEngine()?.dataAccess?.loadEngineDataFile(filePath)
    }

    override fun saveEngineDataFile(filePath: String) {
        AppLogger.PAINT.d(TAG, "saveEngineDataFile: $filePath")
        viewModel?.getEngine()?.dataAccess?.saveEngineDataFile(filePath)
    }

    override fun setRichTextAngleInvert(invert: Boolean) {
        AppLogger.PAINT.d(TAG, "setRichTextAngleInvert: $invert")
        viewModel?.getEngine()?.dataAccess?.setRichTextAngleInvert(invert)
    }

    /**
     * The engine reports this event, plus curve writes, animation errors and key points below, but
     * they are accepted and ignored.
     */
    override fun onEngineDataBound(isSuccess: Boolean) { }

    override fun onDataChange(dataContentInfo: DataContentInfo) {
        AppLogger.PAINT.d(TAG, "onDataChange count: $dataContentInfo")
        // Dropped, with no buffering, if no inkWriteListener is set when the event arrives.
        inkWriteListener?.onDataChanged(dataContentInfo)
    }

    override fun onDataUpdate(state: Int, curveDataArray: CurveDataArray, isFinish: Boolean) {
        AppLogger.PAINT.d(TAG, "onDataUpdate state: $state, $curveDataArray")
        inkWriteListener?.onDataUpdate(state, curveDataArray, isFinish)
    }

    override fun onCurveWrite(type: Int, curve: ListCurve?, isFinish: Boolean) { }

    override fun onRecoDataUpdate(recoDataOpeartorType: Int, recoDatasInfoArray: RecoDatasInfoArray) {
        AppLogger.PAINT.d(TAG, "onRecoDataUpdate type: $recoDataOpeartorType, $recoDatasInfoArray")
        inkWriteListener?.onRecoDataUpdate(recoDataOpeartorType, recoDatasInfoArray)
    }

    override fun onBeautyAnimatioinError(value: IntArray?, length: Int) { }

    override fun onKeyPointProduct(eventType: Int, x: FloatArray, y: FloatArray, width: FloatArray, mutableOffset: Int) { }

    override fun getRecoInfoRect(): Array<RecoInfoRectF>? {
        return viewModel?.getEngine()?.dataAccess?.recoInfoRect
    }

    override fun setIDataListener(dataListener: IDataListener?) {
        this.dataListener = dataListener
    }
}
