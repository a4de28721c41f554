/*
 * Holds the drawing engine's mutable settings with their defaults: modes, pen and eraser
 * properties, shape, ruler, prediction and recognition parameters, table data, layer mode, canvas
 * background and grid, selection highlighting, and point limits. Other code reads and writes the
 * fields directly, and nothing in this class checks or applies the values. The pen effect map
 * starts as a ConcurrentHashMap, so several threads can use it without extra locking. Because the
 * property is a var of type MutableMap, any map can be assigned in its place.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.tools

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.galnolia.base.LayoutMode
import com.valberen.vfxsdk.doodleengine.galnolia.param.OperatedModeType
import com.valberen.vfxsdk.doodleengine.galnolia.param.PenAttribute
import com.valberen.vfxsdk.doodleengine.galnolia.param.ShapeParam
import com.galnolia.penengine.sdk.operate.canvas.GridStyle
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam
import com.galnolia.penengine.sdk.operate.edit.AddDataType
import com.galnolia.penengine.sdk.operate.edit.LayerMode
import com.galnolia.penengine.sdk.operate.edit.ShapeId
import com.galnolia.penengine.sdk.operate.ruler.RulerType
import com.galnolia.penengine.sdk.operate.touch.DeleteProp
import com.galnolia.penengine.sdk.operate.touch.EraserMode
import com.galnolia.penengine.sdk.operate.touch.EraserType
import com.galnolia.penengine.sdk.operate.touch.EstimateParams
import com.galnolia.penengine.sdk.operate.touch.InteractiveMode
import com.galnolia.penengine.sdk.operate.touch.OperatorMode
import com.galnolia.penengine.sdk.operate.touch.PenProp
import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams
import com.galnolia.penengine.sdk.operate.touch.TableParams
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType
import java.util.concurrent.ConcurrentHashMap

class EngineConfigs {
    var enableScaleMode = false
    /**
     * Nullable, so code reading it must handle null even though it starts as INFINITE_DEFAULT.
     */
    var layoutMode: LayoutMode? = LayoutMode.INFINITE_DEFAULT
    var reviseAngle: Float = 0f
    /**
     * Stays null until something assigns it, so readers must handle the case where no viewport has
     * been set yet.
     */
    var viewPortRectF: RectF? = null
    var spaceAngle = 0
    var enableSelectRotateRevise = false
    var enableShapeEdit = false
    var closeScrollAndScaleHandle: Boolean = false
    var verticalWriteMaxToast: String? = null
    /**
     * The maximum and the current value both start at 0, and the toast text above starts as null,
     * until the values are set.
     */
    var verticalScrollMax = 0
    var verticalScrollCurrent = 0

    /**
     * Every enable or mode flag in this group defaults to false, so each of these features starts
     * off.
     */
    var enablePreview = false
    var enableRuler = false
    var enableSmartTable = false
    var enableOneShape = false
    var enableEstimate = false
    var enablePenOnly = false
    var isShapeMode = false
    var isInputTextMode = false

    /**
     * operatedModeType and operatorMode both default to write mode but are separate fields.
     * Nothing here keeps them in step, so setting one does not change the other.
     */
    var operatedModeType: OperatedModeType? = OperatedModeType.WRITE_MODE

    var operatorMode: OperatorMode =
        OperatorMode.WRITE_MODE  // 默认：写字模式
    /**
     * The default stroke uses the ink pen type in black, and the eraser on the next line defaults
     * to line mode with a circular shape.
     */
    var curveProp: PenProp = PenProp(PenType.PEN_INK.value, Color.BLACK, 4f, 100) //笔迹属性
    var deleteProp: DeleteProp =
        DeleteProp(EraserMode.LineMode, EraserType.CIRCLE, 8f, PointF(20f, 15f)) //橡皮属性

    /**
     * 形状类型参数
     */
    var shapeParam = ShapeParam(ShapeId.LINE.value, Color.TRANSPARENT, 100, 0f)

    /**
     * 直尺参数
     */
    var rulerType: RulerType = RulerType.LOOP_RULER

    /**
     * 笔迹预测参数
     */
    var estimateParams = EstimateParams(200, 5, 36, true)

    /**
     * 形状纠正参数
     */
    var shapeRecognizeParams = ShapeRecognizeParams(800, 8f, InteractiveMode.INTERACTIVE_MODE_LAST_STAY.value)

    //表格数据
    var tableParams = TableParams()

    /**
     * 图层模式设置
     */
    var layerMode: LayerMode = LayerMode.layerModel1

    /**
     * 画笔扩展数据设置
     * key = TouchEffectType
     * value : PenAttribute
     */
    var writeEffectMap: MutableMap<TouchEffectType, PenAttribute> = ConcurrentHashMap()

    /**
     * 画布背景设置
     */
    var backgroundColor = Color.WHITE
    /**
     * The grid colour, size, point and spacing values below are stored even while the style is
     * GRID_STYLE_NULL.
     */
    var gridStyle: GridStyle = GridStyle.GRID_STYLE_NULL
    var gridLineColor = Color.BLACK
    var gridLineSize = 2f
    var pointSize = 6f  //网格点大小
    var pointSpacing = 200f
    var lineSpacing = 200f
    var blankSpaceColor = Color.WHITE
    /**
     * The cap of 200000 points on the next line comes paired with this flag, and both are on by
     * default.
     */
    var enablePointsLimit = true
    var pointsLimit = 200000  //点数限制
    var selectAlpha = 100
    var enableSelectedContour = false   //是否开启选中框元素高亮
    var enableHighLightLineMode = false
    var enableCircleHighLight = false
    var enableDarkenHighLight = false
    var enableCircleMarker = false
    var enableDarkenModeMarker = false
    /**
     * Defaults to 0, and every highlight and marker flag in this block defaults to false, so
     * selection starts without extra highlighting.
     */
    var editBitmapLayerMode = 0  //编辑笔迹的auxLayerMode
    var enableSelectAlphaMode = false
    var scrollDistanceThreshold = 60f

    /**
     * 添加数据的选中参数，默认图片可以设置选中
     */
    var addDataSelectParams: MutableList<AddDataSelectParam> = ArrayList<AddDataSelectParam>().apply {
        // The default list holds one entry, which marks added bitmaps as selectable. Assigning a
        // new list drops this default unless the new list includes it.
        add(AddDataSelectParam(AddDataType.AddBitmap, true))
    }

    /**
    * 设置自定义缓存监听的缓存策略
     * true代表使用自定义缓存策略
    */
    var useCustomCache = true

}
