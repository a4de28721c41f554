package com.valberen.vfxsdk.doodleengine.statics

/**
 * SDK common_event: one_stroke_use
 * 单次使用
 */
object OneStrokeUseEvent {

    /**
     * Event name for one-stroke use; its only parameter key is the source app.
     */
    const val EVENT_ID = "one_stroke_use"

    /**
     * 来源应用宝包名
     */
    const val filedFromSourceApp = "from_source_app"

}
