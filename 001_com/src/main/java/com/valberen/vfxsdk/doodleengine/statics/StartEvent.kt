/*
 * Event ID and field keys for the start event sent by StatisticsCallSummary.onExist.
 */
package com.valberen.vfxsdk.doodleengine.statics

object StartEvent {
    //有效操作
    const val filedValidOperation = "valid_operation"
    //入口
    const val fileEntry = "entry"

    const val EVENT_ID = "sdk_start"

}
