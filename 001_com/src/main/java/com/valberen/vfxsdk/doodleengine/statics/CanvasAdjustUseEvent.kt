/*
 * Holds the event id and the field-name keys of the canvas_adjust_use statistics event; it has no
 * logic.
 */
package com.valberen.vfxsdk.doodleengine.statics

/**
 * SDK common_event: canvas_adjust_use
 * 画布调整使用
 */
object CanvasAdjustUseEvent {

    const val EVENT_ID = "canvas_adjust_use"

    /**
     * 操作类型
     */
    const val filedOperationType = "operation_type"

    /**
     * 来源应用宝包名
     */
    const val filedFromSourceApp = "from_source_app"

    /**
     * 选择的画布尺寸
     */
    const val filedChooseCanvasRatio = "choose_canvas_ratio"
}
