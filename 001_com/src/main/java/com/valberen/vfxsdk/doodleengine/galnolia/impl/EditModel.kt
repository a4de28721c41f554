/*
 * Routes editing, history, selection, resource-limit, ruler and touch-recognition settings to the
 * engine's editOperator, touchOperator or rulerOperator. The engine is fetched again on every
 * call. Calls made while no engine exists are silently dropped, and canUndo and canRedo then
 * return false. The class keeps no state of its own beyond the view model, so the order of calls
 * matters only to the engine.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.RectF

import com.valberen.vfxsdk.doodleengine.galnolia.base.IEditModel
import com.valberen.vfxsdk.doodleengine.galnolia.base.ProxyViewModel
import com.galnolia.penengine.sdk.operate.edit.DataType
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import com.galnolia.penengine.sdk.operate.touch.TableParams

/**
 * Unlike DataModel, the view model here is non-null and held for the instance's whole lifetime.
 * There is no destroy step.
 */
class EditModel(private val viewModel: ProxyViewModel) : IEditModel {

    override fun setAttachmentCallback(callback: IAttachmentCallback) {
        viewModel.getEngine()?.editOperator?.setAttachmentCallback(callback)
    }

    override fun addAttachment(data: ByteArray, rect: RectF, rotation: Float) {
        viewModel.getEngine()?.editOperator?.addAttachment(data, rect, rotation)
    }

    override fun undo() {
        viewModel.getEngine()?.editOperator?.undo()
    }

    override fun canUndo(): Boolean {
        if (viewModel.getEngine() == null) return false
        // Returns false both with no engine and with nothing to undo, so callers cannot
        // distinguish the two.
        return viewModel.getEngine()?.editOperator?.canUndo() ?: false
    }

    override fun redo() {
        viewModel.getEngine()?.editOperator?.redo()
    }

    override fun canRedo(): Boolean {
        return viewModel.getEngine()?.editOperator?.canRedo() ?: false
    }

    override fun clear() {
        viewModel.getEngine()?.editOperator?.clear()
    }

    override fun setBitmapMaxNum(num: Int) {
        // Limits like this one and the two that follow are passed through with no range check.
        viewModel.getEngine()?.editOperator?.setBitmapMaxNum(num)
    }

    override fun setBitmapMemoryMaxSize(size: Int) {
        viewModel.getEngine()?.editOperator?.setBitmapMemoryMaxSize(size)
    }

    override fun setTextMaxNum(num: Int) {
        viewModel.getEngine()?.editOperator?.setTextMaxNum(num)
    }

    override fun setLayerMode(mode: LayerMode) {
        if (mode == null) return
        viewModel.getEngine()?.editOperator?.setLayerMode(mode)
    }

    override fun enableHistoryStep(enable: Boolean) {
        viewModel.getEngine()?.editOperator?.enableHistoryStep(enable)
    }

    override fun setPointSelectContent(types: Array<DataType>) {
        viewModel.getEngine()?.editOperator?.setPointSelectContent(types)
    }

    override fun enableSelectedContour(enable: Boolean) {
        viewModel.getEngine()?.editOperator?.enableSelectedContour(enable)
    }

    override fun enableSelectAlphaMode(enable: Boolean, alpha: Int) {
        viewModel.getEngine()?.editOperator?.enableSelectAlphaMode(enable, alpha)
    }

    override fun setSelectLimit(limit: SelectLimit) {
        viewModel.getEngine()?.editOperator?.setSelectLimit(limit)
    }

    override fun clearStep() {
        viewModel.getEngine()?.editOperator?.clearStep()
    }

    override fun enableEstimate(enable: Boolean, params: EstimateParams) {
        // Estimation settings go to touchOperator, not editOperator, even though this is an edit
        // model.
        viewModel.getEngine()?.touchOperator?.enableEstimate(enable, params)
    }

    override fun enableRuler(enable: Boolean, rulerType: RulerType) {
        // Returns early when either the engine or its ruler operator is missing.
        if (viewModel.getEngine() == null || viewModel.getEngine()?.rulerOperator == null) return
        // The ruler type is turned into its value and looked up again, so the engine receives the
        // instance that getRulerTypeForValue returns rather than the argument itself.
        viewModel.getEngine()?.rulerOperator?.enableRuler(enable, RulerType.getRulerTypeForValue(rulerType.value))
    }

    override fun enableShapeRecognize(enable: Boolean, params: ShapeRecognizeParams) {
        viewModel.getEngine()?.touchOperator?.enableShapeRecognize(enable, params)
    }

    override fun enableSmartTable(enable: Boolean, params: TableParams) {
        viewModel.getEngine()?.touchOperator?.enableSmartTable(enable, params)
    }

    override fun reset() {
        viewModel.getEngine()?.editOperator?.reset()
    }

    override fun setShapeRecognizeListener(listener: IShapeRecognizeListener?) {
        // A null listener is passed straight through to the engine's setRecognizeListener.
        viewModel.getEngine()?.touchOperator?.setRecognizeListener(listener)
    }
}
