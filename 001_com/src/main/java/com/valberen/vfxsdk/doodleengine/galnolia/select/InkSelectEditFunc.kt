/*
 * Declares the operations available on a current ink selection: clipboard actions (cut, copy,
 * paste, duplicate, delete), style changes for selected curves, shapes and text, table and text
 * editing, layer changes, and data replacement with an undo flag. Read-only properties expose the
 * selection's rectangle, curves, selected object, colors and recognition text, and several of them
 * can be null. Integer parameters such as styleType, cellAction and the scale center type take the
 * codes held in the companion object.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.select

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import com.valberen.vfxsdk.doodleengine.MenuType
import com.valberen.vfxsdk.doodleengine.galnolia.param.LassoType
import com.galnolia.penengine.sdk.data.ICurve
import com.galnolia.penengine.sdk.data.IData
import com.galnolia.penengine.sdk.data.IText
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.SelectBeautyGroup
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam
import com.galnolia.penengine.sdk.operate.edit.ModifyLayerAction
import com.galnolia.penengine.sdk.operate.edit.PasteInfo
import com.galnolia.penengine.sdk.operate.edit.PenStyle
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.touch.PenProp

import kotlin.Pair

interface InkSelectEditFunc {

    /**
     * The codes fall into four groups: menu styles, table cell actions, curve style values and
     * scale center types. The curve style values are read from the engine's PenStyle entries at
     * run time, so they are plain vals, not consts.
     */
    companion object {
        /**
         * 默认菜单
         */
        const val SELECT_MENU_TYPE_DEFAULT = 0

        /**
         * 小米风格菜单
         */
        const val SELECT_MENU_TYPE_XIAOMI = 0x0001

        /**
         * The cell codes are plain values, not bit flags: CELL_COLUMN_ADD is 0x30, which equals
         * CELL_ROW_ADD | CELL_ROW_DELETE, so compare them by equality and never by masking.
         */
        val CELL_NULL = -1
        const val CELL_DISMISS = 0
        const val CELL_ROW_ADD = 0x0010
        const val CELL_ROW_DELETE = 0x0020
        const val CELL_COLUMN_ADD = 0x0030
        const val CELL_COLUMN_DELETE = 0x0040
        /**
         * 曲线颜色变化
         */
        val CURVE_STYLE_COLOR = PenStyle.PENSTYLE_Color.value
        /**
         * 曲线透明度变化
         */
        val CURVE_STYLE_ALPHA = PenStyle.PENSTYLE_Alpha.value
        /**
         * 曲线粗细变化
         */
        val CURVE_STYLE_SIZE = PenStyle.PENSTYLE_Size.value
        /**
         * 曲线颜色、透明度、粗细变化
         */
        val CURVE_STYLE_ALL = PenStyle.PENSTYLE_All.value

        /**
         * 缩放的中心点类型：跟随拖动
         */
        const val SCALE_CENTER_TYPE_DEFAULT = 0

        /**
         * 缩放的中心点类型：左上角的点为中心点
         */
        const val SCALE_CENTER_TYPE_LEFT_TOP = 1

        /**
         * 缩放的中心点类型：右上角的点为中心点
         */
        const val SCALE_CENTER_TYPE_RIGHT_TOP = 2

        /**
         * 缩放的中心点类型：左下角的点为中心点
         */
        const val SCALE_CENTER_TYPE_LEFT_BOTTOM = 3

        /**
         * 缩放的中心点类型：右下角的点为中心点
         */
        const val SCALE_CENTER_TYPE_RIGHT_BOTTOM = 4
    }

    /**
     * menuType holds a MenuType object, while setSelectMenuType takes one of the SELECT_MENU_TYPE_
     * integers.
     */
    var menuType: MenuType

    fun setSelectMenuType(selectedMenuType: Int)
    /**
     * 获取Recognize数据
     */
    val rectifyText: List<out IText>

    fun replaceRectifyData(rectifyText: IText)

    fun clearRectifyData()

    /**
     * Nullable, so callers must handle a selection without a recognition data type.
     */
    val recoType: RecoDataType?

    /**
     * 设置粘贴信息
     */
    fun setPastedData(pasteInfo: PasteInfo?)

    /**
     * 粘贴指定数据
     *
     * @param listData 粘贴Data
     */
    fun onPaste(listData: ListData?, x: Float, y: Float)

    /**
     * 粘贴
     */
    fun onPaste(x: Float, y: Float)

    /**
     * 剪切
     */
    fun onCut()

    /**
     * 复制
     */
    fun onCopy()

    /**
     * 删除选中数据
     */
    fun onDelete()

    /**
     * 复制选中数据
     */
    fun onDuplicate()

    /**
     * 取消选中数据
     */
    fun finishSelect(isMulti: Boolean)

    /**
     * 更新选中数据界面
     */
    fun updateSelectPoint()

    /**
     * 选中数据切换颜色，梯度变化
     *
     * @param styleType 样式类型，见 CURVE_STYLE_*
     * @param curveProp 曲线参数
     */
    fun setSelectCurveStyle(styleType: Int, curveProp: PenProp?)

    fun setLassoType(type: LassoType)

    /**
     * 获取选中区域
     */
    val selectRect: SelectRectF?

    /**
     * 获取选中的曲线数据
     */
    val selectCurveData: List<ICurve>?

    val pasteRectF: RectF

    fun setSelectLimit(selectLimit: SelectLimit)

    /**
     * Takes the replacement data, an optional list of data to leave unreplaced, and whether the
     * change is added to the undo history.
     */
    fun replaceData(newData: ListData, unReplaceData: List<IData>?, addUndo: Boolean)

    fun modifyDataLayerMode(action: ModifyLayerAction)

    fun checkSelectChanged(): Boolean

    fun handleSelectFinished(x: Float, y: Float): Boolean

    fun updateSelectShapeStyle(shapeParam: InsertShapeParam)

    /**
     * Takes one of the SCALE_CENTER_TYPE_ codes, from 0 to 4.
     */
    fun setScaleCenterType(type: Int)

    fun shapeStyleStart()

    fun shapeStyleEnd()

    val selectDataByRotate: MutableList<ICurve>?

    fun doTableEdit(cellAction: Int)

    val selectObject: ISelectObject?

    fun doTextEdit()

    /**
     * 检查已有文字是否可编辑，如果可编辑，进入编辑状态并显示键盘。
     *
     * @param ev DOWN事件
     * @return true：可编辑；false：不可编辑
     */
    fun checkTextEditEnd(ev: MotionEvent): Boolean

    val selectedDataColor: Pair<Int, Int>

    fun isSingleColor(): Boolean

    fun setTextColor(color: Int)

    fun endSelectColor()

    /**
     * Unlike in replaceData, the list of data to leave unreplaced is non-null here, so pass an
     * empty list rather than null.
     */
    fun replaceBeauty(
        replaceList: List<SelectBeautyGroup>?,
        unReplaceList: List<IData>,
        addUndo: Boolean
    )

    fun isSpannedEditing(): Boolean

    val formulaText: IText

    fun isSelectedReady(): Boolean

    /**
     * The revise angle is a Float, while its maximum is an Int.
     */
    fun enableSelectRotateRevise(
        enableRevise: Boolean,
        reviseAngle: Float,
        reviseMaxAngle: Int
    )

    /**
     * The area is an integer Rect, unlike the float rectangles exposed by selectRect and
     * pasteRectF.
     */
    fun rendSelectBitmap(bitmap: Bitmap, area: Rect)
}
