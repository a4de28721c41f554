/*
 * Reports toolbar_use events in two ways. onCommonUseTool sends a tool choice at once and stores
 * the tool's ordinal in PenUseDurEvent.currentPenType. onChangeAdjust debounces adjustment
 * reports, so only the last call within 500 ms is sent. Adjustment reports read currentPenType
 * when they fire, so they carry the most recently chosen tool.
 */
package com.valberen.vfxsdk.doodleengine.statics

import com.valberen.vfxsdk.doodleengine.Paint
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ToolbarUseEvent {
    const val EVENT_ID = "toolbar_use"

    const val filedUseTool = "use_tool"
    const val filedFromSourceApp = "from_source_app"
    const val filedAdjustFunction = "adjust_function"

    // 粗细
    const val VALUE_ADJUST_PEN_SIZE = "4"
    // 透明度
    const val VALUE_ADJUST_PEN_ALPHA = "1"
    // 效果
    const val VALUE_ADJUST_PEN_EFFECT_SENS = "3"
    // 纹理
    const val VALUE_ADJUST_PEN_EFFECT_TOP = "2"
    // 颜色
    const val VALUE_ADJUST_PEN_COLOR = "5"
    // 擦粗细
    const val VALUE_ADJUST_ERASER_POINT = "6"
    // 擦笔画
    const val VALUE_ADJUST_ERASER_LINE = "7"
    // 全擦除
    const val VALUE_ADJUST_ERASER_ALL = "8"

    private const val DEBOUNCE_DELAY_TIME = 500L // 防抖延迟时间，500ms

    // 使用 AtomicReference 来存储当前协程任务
    private val activeJob = AtomicReference<Job?>()
    /**
     * Uses the IO dispatcher with a SupervisorJob, so one failing report coroutine does not cancel
     * the scope for later reports.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun onChangeAdjust(filedValue: String, value: Any? = null) {
        // 取消已有的协程任务
        activeJob.get()?.cancel()
        // 启动新协程任务
        activeJob.set(coroutineScope.launch {
            // 防抖延迟
            delay(DEBOUNCE_DELAY_TIME)

            val obj = mutableMapOf<String, String>()
            obj[filedUseTool] = PenUseDurEvent.currentPenType.toString()
            with(StatisticsCallSummary) {
                obj[filedFromSourceApp] = currentAppName
                // With a value, adjust_function becomes key:value; for example, filedValue "4" and
                // value 12 give "4:12".
                if (value != null) {
                    obj[filedAdjustFunction] = "$filedValue:$value"
                } else {
                    obj[filedAdjustFunction] = filedValue
                }
                onCommon(EVENT_ID, obj)
            }
        })
    }

    fun onCommonUseTool(type: Paint.Type) {
        // Stores the ordinal of the Paint.Type enum, so the reported numbers depend on the enum's
        // declaration order.
        PenUseDurEvent.currentPenType = type.ordinal
        with(StatisticsCallSummary) {
            onCommon(
                EVENT_ID, mapOf(
                    filedFromSourceApp to currentAppName,
                    filedUseTool to type.ordinal.toString()
                )
            )
        }
    }
}
