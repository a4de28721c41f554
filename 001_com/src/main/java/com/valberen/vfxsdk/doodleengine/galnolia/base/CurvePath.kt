/*
 * Mutable holder implementing ICurve, so curve data can be handed to the engine. Each property is
 * a public field, so Java code can assign it directly, paired with a getter override the engine
 * reads. Defaults are black, alpha 100, DataType.LINE and DataState.Normal. The rotation angle is
 * always 0.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.Color
import android.graphics.RectF

import com.galnolia.penengine.sdk.data.DataState
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IPoint
import com.galnolia.penengine.sdk.operate.edit.DataType

class CurvePath : ICurve {
    @JvmField var dataId: Int = 0
    override fun getDataId() = dataId
    @JvmField var tableId: Int = 0
    override fun getTableId() = tableId
    @JvmField var curveSaveWidth: Float = 0.toFloat()
    override fun getCurveSaveWidth() = curveSaveWidth
    @JvmField var curveColor = Color.BLACK
    override fun getCurveColor() = curveColor
    @JvmField var alpha = 100
    override fun getAlpha() = alpha
    @JvmField var penType = 0
    override fun getPenType() = penType
    @JvmField var type: DataType = DataType.LINE
    override fun getType() = type
    /**
     * Unlike the fields around it, this has no getter override here.
     */
    var recoId: Int = 0
    @JvmField var shapeId: Int = 0
    override fun getShapeId() = shapeId
    @JvmField var tableType: Int = 0
    override fun getTableType() = tableType
    /**
     * The list instance is never replaced. getSavePoints returns this live list, so later edits
     * through either path are visible to all holders.
     */
    @JvmField val savePoints: MutableList<IPoint> = ArrayList()
    override fun getSavePoints() = savePoints
    @JvmField var state: DataState = DataState.Normal
    override fun getState() = state
    @JvmField var drawRect = RectF()
    override fun getDrawRect() = drawRect
    @JvmField var saveRect = RectF()
    override fun getSaveRect() = saveRect
    override fun getRotateAngle() = 0f

    /**
     * Copies the given points into the owned list after clearing it. A null argument leaves the
     * list empty.
     */
    fun setSavePoints(savePoints: List<IPoint>?) {
        this.savePoints.clear()
        savePoints?.also {
            this.savePoints.addAll(it)
        }
    }
}
