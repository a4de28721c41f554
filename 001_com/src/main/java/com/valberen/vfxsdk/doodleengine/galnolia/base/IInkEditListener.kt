/*
 * Callbacks through which the engine asks the UI to draw edit feedback, including insert shapes,
 * selections, eraser traces, outlines and lasso changes. The engine also uses them to hit-test
 * rotate, scale and spanned handles, and to handle copy and paste. reset ends spanned editing
 * unless false is passed. resetLastSelectAction and setMoving default to doing nothing.
 * getLastSelectAction defaults to -1, which is outside its documented codes 0 to 5, so an
 * implementation that does not override it reports no known action.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import com.galnolia.penengine.sdk.operate.edit.PasteInfo
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.ShapeFlag

interface IInkEditListener {

    fun onInsertShapeDraw(path: Path)

    //   {@link InkView#ACTION_MOVE} {@link InkView#ACTION_ROTATE} {@link InkView#ACTION_SCALE}
    //   {@link InkView#ACTION_TRANSLATE}
    fun onSelectEditDraw(selectActionType: Int, path: Path?, selectRectF: SelectRectF, visibleRectF: RectF?, centerPoint: PointF?)

    /**
     * Eraser geometry comes as a flat float array. isCircle tells how to draw it.
     */
    fun onEraserDraw(data: FloatArray, isCircle: Boolean)

    fun onOutLineDraw(path: Path)

    fun onSelectPathDraw(path: Path)

    fun onSelectedDraw(selectActionType: Int, selectRectF: SelectRectF, visibleRectF: RectF, showSelectMenu: Boolean)

    fun checkSpannedEdit(selectRectF: SelectRectF?)

    fun finishSpannedEdit()

    fun onAutoSelectByEngine(dataType: Int)

    /**
     * pasteInfo carries the copied content. showPasteWindow and hasPasteData handle the paste
     * side.
     */
    fun onDataCopied(type: Int, pasteInfo: PasteInfo)

    fun showPasteWindow(type: Int, x: Float, y: Float)

    fun hasPasteData(): Boolean

    fun onClickBlankArea(eventX: Float, eventY: Float)

    fun onLassoChange(rectF: RectF?)

    /**
     * Each of these four hit tests answers whether the touch-down point lies on that handle.
     */
    fun isDownOnRotateRect(eventX: Float, eventY: Float): Boolean

    fun isDownOnScaleRect(eventX: Float, eventY: Float): Boolean

    fun isDownOnSpannedLeft(eventX: Float, eventY: Float): Boolean

    fun isDownOnSpannedRight(eventX: Float, eventY: Float): Boolean

    fun reset(finishSpan: Boolean = true)

    fun resetLastSelectAction() {}

    fun getCanvasScale(): Float

    fun getShapeFlagByShapeId(id: Int): ShapeFlag
    /**
     * 获取最后选中的图元
     * @return 最后一次选中图元的code （0：未选中、1：选中、2：部分选中、3：lasso区域闭合、4：selectmask不为空、5：lasso线条有数据）
     */
    fun getLastSelectAction() : Int = -1

    /**
     * 设置正在移动的标志位
     */
    fun setMoving() {}

}
