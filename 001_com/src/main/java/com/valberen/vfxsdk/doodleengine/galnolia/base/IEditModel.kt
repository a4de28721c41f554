/*
 * Editing contract for the ink engine. It covers undo and redo history, clearing, layers,
 * attachments with count and memory limits, selection options, and the ruler, estimate, shape
 * recognition and smart table switches.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.RectF

import com.galnolia.penengine.sdk.operate.edit.DataType
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import com.galnolia.penengine.sdk.operate.touch.TableParams

interface IEditModel {
    fun setShapeRecognizeListener(shapeRecognizeListener: IShapeRecognizeListener?)

    fun reset()

    /**
     * canUndo, canRedo, undo, redo and clearStep work on the history steps this switch turns on or
     * off.
     */
    fun enableHistoryStep(enable: Boolean)

    fun clearStep()

    fun setLayerMode(mode: LayerMode)

    fun canUndo(): Boolean

    fun undo()

    fun canRedo(): Boolean

    fun redo()

    fun clear()

    fun setAttachmentCallback(attachmentCallback: IAttachmentCallback)

    /**
     * Attachments arrive as raw bytes with a placement rectangle and an angle. They count against
     * the limits set by setBitmapMaxNum, setBitmapMemoryMaxSize and setTextMaxNum.
     */
    fun addAttachment(element: ByteArray, rectF: RectF, angle: Float)

    fun setSelectLimit(selectLimit: SelectLimit)

    fun setPointSelectContent(dataTypes: Array<DataType>)

    /**
     * 设置单个bitmap素材最大数量限制
     * @param maxNum 单个bitmap素材限制数量
     */
    fun setBitmapMaxNum(maxNum: Int)

    /**
     * 设置bitmap素材最大内存占比，单位MB
     * @param memoryMaxSize bitmap素材最大内存占比
     */
    fun setBitmapMemoryMaxSize(memoryMaxSize: Int)

    /**
     * 设置单个文本素材数量最大
     * @param maxNum 文本设置数量最大
     */
    fun setTextMaxNum(maxNum: Int)

    /**
     * 添加/调整选中图形内容区域的 alpha 透明度的功能（该功能目前支持选中图形的 alpha 调节，默认不显示，不支持离线的调节；不支持合并 renderData水墨，作为单独的接口存在）
     * @param enable 开启选中图形内容区域的 Alpha 功能，如果为 true，表示开启，为 false，表示关闭
     * @param alpha 调节透明度大小（范围：0~100）
     */
    fun enableSelectAlphaMode(enable: Boolean, alpha: Int)


    /**
     * 决定是否使用固件的tableOutline接口绘制选中轮廓
     * @param enable 使能绘制文字选择轮廓功能
     */
    fun enableSelectedContour(enable: Boolean)

    /**
     * 使能、解除使能、设置尺类型
     * @param enable 为 true 表示开启尺去识别功能，为 false，表示关闭去识别
     * @param rulerType 尺类型
     */
    fun enableRuler(enable: Boolean, rulerType: RulerType)

    /**
     * Like enableRuler and the next two switches, this pairs an on/off flag with the options used
     * when enabled.
     */
    fun enableEstimate(enable: Boolean, params: EstimateParams)

    fun enableShapeRecognize(enable: Boolean, params: ShapeRecognizeParams)

    fun enableSmartTable(enable: Boolean, params: TableParams)
}
