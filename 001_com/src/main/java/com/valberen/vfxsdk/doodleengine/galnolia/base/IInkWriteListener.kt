/*
 * Engine write callbacks, covering errors, limit hits, curve and recognition data updates, history
 * step changes and content changes. Limit errors come from the limits set on IEditModel.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.view.MotionEvent

import com.galnolia.penengine.sdk.data.CurveDataArray
import com.galnolia.penengine.sdk.data.DataContentInfo
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent

interface IInkWriteListener {

    fun onError(type: Int)

    /**
     * 达到素材管理器中限制的bitmap或者单个bitmap大小最大值时回调，素材管理器最大限制量可通过 {@link IEditModel#setBitmapMaxNum(int)} {@link IEditModel#setBitmapMemoryMaxSize(int)}
     * @param type 错误码
     * {@ERROR_BITMAP_TOO_LARGER} 单个bitmap素材太大
     * {@ERROR_BITMAPS_TOO_MUCH} bitmap素材数量太多
     * {@ERROR_TEXT_TOO_MUCH} 文本素材数量太多
     */
    fun onMaxLimit(type: Int)

    fun onDataUpdate(state: Int, curveDataArray: CurveDataArray, isFinish: Boolean)

    fun onRecoDataUpdate(recoDataOpeartorType: Int, dataRecoInfos: RecoDatasInfoArray?)

    /**
     * Each step change carries the current canUndo and canRedo flags, so the UI can update without
     * querying.
     */
    fun onStepChanged(stepType: Int, stepId: Int, stepName: String, canUndo: Boolean, canRedo: Boolean)

    fun onDataChanged(dataContentInfo: DataContentInfo)

    fun onStepFinished()

    /**
     * May return null, so it can decline to convert an event.
     */
    fun obtainKspMotionEvent(event: MotionEvent): KspMotionEvent?

}
