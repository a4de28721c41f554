/*
 * Holds the event id and the field-name keys of the handwriting_calculator_use statistics event,
 * including the note id and success flag; it has no logic.
 */
package com.valberen.vfxsdk.doodleengine.statics

/**
 * SDK common_event: handwriting_calculator_use
 * 计算器使用
 */
object HandwritingCalculatorUseEvent {

    const val EVENT_ID = "handwriting_calculator_use"

    /**
     * 笔记id
     */
    const val filedNoteId = "note_id"

    /**
     * 来源应用宝包名
     */
    const val filedFromSourceApp = "from_source_app"

    /**
     * 是否调整
     */
    const val filedAdjustStatus = "adjust_status"

    /**
     * 计算是否成功
     */
    const val filedIsSucc = "is_succ"
}
