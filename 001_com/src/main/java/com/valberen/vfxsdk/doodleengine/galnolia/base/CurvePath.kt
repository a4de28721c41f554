package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.Color
import android.graphics.RectF

import com.galnolia.penengine.sdk.data.DataState
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IPoint
import com.galnolia.penengine.sdk.operate.edit.DataType

/**
 * A plain ICurve holder. Defaults are a black LINE at alpha 100 in the Normal state. The rotation
 * angle is always 0.
 */
class CurvePath : ICurve {
    override var dataId: Int = 0
    override var tableId: Int = 0
    override var curveSaveWidth: Float = 0.toFloat()
    override var curveColor = Color.BLACK
    override var alpha = 100
    override var penType = 0
    override var type: DataType = DataType.LINE
    var recoId: Int = 0
    override var shapeId: Int = 0
    override var tableType: Int = 0
    override val savePoints: MutableList<IPoint> = ArrayList()
    override var state: DataState = DataState.Normal
    override var drawRect = RectF()
    override var saveRect = RectF()
    override fun getRotateAngle() = 0f

    /**
     * Replaces the current points. Null leaves the list empty. The elements are added into this
     * object's own list, so later changes to the caller's list do not affect it.
     */
    fun setSavePoints(savePoints: List<IPoint>?) {
        this.savePoints.clear()
        savePoints?.also {
            this.savePoints.addAll(it)
        }
    }
}
