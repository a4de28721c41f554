/*
 * Collects the dimensions of one selection-toolbar click in the shared logMap and reports them as
 * a single event. Callers store each value with onCacheKeyValue. onSelectContentFirstMenuFinish
 * then adds the source app name, sends the map through StatisticsCallSummary.onCommon and empties
 * it for the next click. The VALUE_ constants are the string codes for the type and operation
 * fields.
 */
package com.valberen.vfxsdk.doodleengine.statics

import com.valberen.vfxsdk.logger.AppLogger

/**
 * 选中内容首次操作工具条点击
 */
object SelectedContentFirstMenuEvent {
    const val EVENT_ID = "selected_content_first_menu"

    const val filedType = "type"
    const val filedOperationType = "operation_type"
    const val filedShapeStyle = "shape_style"
    const val filedFromSourceApp = "from_source_app"
    const val filedSelectedMethod = "selected_method"

    /**
     * 缓存上报的维度-值
     */
    val logMap = mutableMapOf<String, String>()

    /**
     * 类型：随笔类型
     * 1-文本
     * 2-ink
     * 3-图片
     * 4-几何
     * 5-混合
     */
    const val VALUE_TYPE_TEXTBOX = "1"
    const val VALUE_TYPE_INK = "2"
    const val VALUE_TYPE_IMAGE = "3"
    const val VALUE_TYPE_SHAPE = "4"
    const val VALUE_TYPE_MIXED = "5"

    /**
     * 操作类型
     * 1-移动
     * 2-缩放
     * 3-旋转
     * 4-复制
     * 5-剪切
     * 6-删除
     * 7-取色
     * 8-转换
     * 9-美化
     * 10-置顶
     * 11-置底
     * 12-抠图
     * 13-隔空超清
     * 14-文字识别
     * 15-保存为图片
     * 16-分享
     * 17-绘画
     * 18-随笔
     * 19-iChart
     * 20-iImage
     */
    const val VALUE_OPERATION_MOVE = "1"
    const val VALUE_OPERATION_SCALE = "2"
    const val VALUE_OPERATION_ROTATE = "3"
    const val VALUE_OPERATION_COPY = "4"
    const val VALUE_OPERATION_CUT = "5"
    const val VALUE_OPERATION_DELETE = "6"
    const val VALUE_OPERATION_COLOR = "7"
    const val VALUE_OPERATION_CONVERT = "8"
    const val VALUE_OPERATION_BEAUTIFY = "9"
    const val VALUE_OPERATION_TOP = "10"
    const val VALUE_OPERATION_BOTTOM = "11"
    const val VALUE_OPERATION_CUTOUT = "12"
    const val VALUE_OPERATION_UITRA_HD = "13"
    const val VALUE_OPERATION_TEXT_RECOGNITION = "14"
    const val VALUE_OPERATION_SAVE = "15"
    const val VALUE_OPERATION_SHARE = "16"
    const val VALUE_OPERATION_AI_PAINT = "17"
    const val VALUE_OPERATION_SKETCH = "18"
    const val VALUE_OPERATION_AI_CHART = "19"
    const val VALUE_OPERATION_AI_IMAGE = "20"


    /**
     * 上报前，缓存维度数据
     */
    fun onCacheKeyValue(operation: String, value: String) {
        AppLogger.PAINT.d("StatisticsCallSummary", "onCacheKeyValue: $operation,$value")
        // Storing the same key again overwrites it, so the last value cached before the finish
        // call wins; entries stay until that call clears them.
        logMap[operation] = value
    }

    /**
     * 上报缓存数据
     */
    fun onSelectContentFirstMenuFinish() {
        // An empty map means nothing was cached, so no event is sent and from_source_app is not
        // added.
        if (logMap.isNullOrEmpty()) {
            return
        }

        // 添加应用包名
        logMap.also {
            it[filedFromSourceApp] = StatisticsCallSummary.currentAppName
        }

        StatisticsCallSummary.onCommon(EVENT_ID, logMap)
        // 清除本地缓存数据
        logMap.clear()
    }
}
