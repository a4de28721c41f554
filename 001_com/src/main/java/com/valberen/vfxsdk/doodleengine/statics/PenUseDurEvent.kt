/*
 * Accumulates time spent writing with each pen tool and reports the totals. startWrite stamps
 * startTime, and endWrite adds the elapsed milliseconds to a per-tool total in the USE_PEN_SP_KEY
 * preferences. onCommonIFNeed sends all totals as one duration string and wipes them.
 * currentPenType must be set before endWrite, because it decides which tool the time is charged
 * to.
 */
package com.valberen.vfxsdk.doodleengine.statics

import android.content.Context
import android.content.SharedPreferences

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.logger.AppLogger

/**
 * pen_use_dur
 * 笔时长
 */
object PenUseDurEvent {

    const val EVENT_ID = "pen_use_dur"

    /**
     * 来源应用宝包名
     */
    const val fromSourceAppKey = "from_source_app"

    /**
     * 具体笔工具使用时长(1|2|3)
     */
    const val durationKey = "duration"

    /**
     * 上次公阅是触发的时间
     */
    const val onCommonLastTimeKey = "onCommonLastTimeKey"

    /**
     * 毫秒
     */
    const val MILLIS = 1000

    /**
     * Only tools whose typeName is in this set have their time stored; for any other type the time
     * is logged and dropped.
     */
    private val SUPPORTED_PEN_TYPES = setOf(
        "pencil", "mark", "ballpen", "pen", "crayon", "brush", "laser_pointer", "eraser"
    )

    /**
     * 使用笔工具开始时间
     */
    var startTime = 0L

    /**
     * 当前使用的笔工具
     */
    var currentPenType = 0


    /**
     * sp.key
     */
    const val USE_PEN_SP_KEY = "USE_PEN_SP_KEY"

    fun startWrite() {
        startTime = System.currentTimeMillis()
        AppLogger.PAINT.d("StatisticsCallSummary", "$EVENT_ID startWrite# ${Paint.Type.getValue(currentPenType).typeName}")
    }

    fun endWrite() {
        // A zero startTime means no startWrite is pending, and it is reset below, so a repeated
        // endWrite adds nothing.
        if (startTime == 0L){
            return
        }

        val endTime = System.currentTimeMillis()
        val duration = endTime - startTime
        startTime = 0L

        val typeName = Paint.Type.getValue(currentPenType).typeName
        AppLogger.PAINT.d("StatisticsCallSummary", "$EVENT_ID endWrite# $typeName")
        if (typeName in SUPPORTED_PEN_TYPES){
            val context = StatisticsCallSummary.contextRef.get()
            if (context == null){
                return
            }
            val sp: SharedPreferences = context.getSharedPreferences(USE_PEN_SP_KEY, Context.MODE_PRIVATE)
            val lastDuration = sp.getLong(typeName, 0)
            // Totals grow across strokes: a stored 2000 ms plus a 500 ms stroke gives 2500 ms
            // under the tool's name.
            val lastAndThisTime = lastDuration + duration
            sp.edit().apply {
                putLong(typeName, lastAndThisTime)
            }.apply()
            AppLogger.PAINT.d("StatisticsCallSummary", "$EVENT_ID endWrite# ${sp.all}")
        }
    }


    /**
     * 公阅埋点的回调方法，判断是否要公阅数据
     *
     * onCommon条件：
     *   1. 一天
     *   2. 有数据
     */
    fun onCommonIFNeed() {
        val context = StatisticsCallSummary.contextRef.get()
        if (context == null) {
            return
        }

        val sp: SharedPreferences = context.getSharedPreferences(USE_PEN_SP_KEY, Context.MODE_PRIVATE)
        val onCommonLastTime = sp.getLong(onCommonLastTimeKey, 0)
        val map = sp.all
        // A stored 0 means no report yet, so the first call reports at once; later calls pass a
        // one-day span of 86400000 ms to isTimeToCommon.
        if (onCommonLastTime == 0L || StatisticsCallSummary.isTimeToCommon(onCommonLastTime, 1 * 24 * 60 * 60 * 1000)) {
            if (map.isNotEmpty()) {
                var mapString: String? = null
                // The timestamp shares the file with the totals, so its key is dropped before the
                // duration string is built.
                map.remove(onCommonLastTimeKey)
                map.mapNotNull {
                    val value = it.value
                    val longValue: Number? = value as? Long
                    var keyAndValue: String? = null
                    // Each total is cut to whole seconds by integer division: 125400 ms under
                    // pencil gives "pencil:125", and entries join with | as in
                    // "pencil:125|eraser:3".
                    longValue?.let { value ->
                        val sValue = value.toLong() / MILLIS
                        keyAndValue = "${it.key}:$sValue"
                    }
                    keyAndValue
                }.let {
                    mapString = it.joinToString(separator = "|")
                }
                StatisticsCallSummary.onCommon(
                    EVENT_ID, mapOf(
                        fromSourceAppKey to StatisticsCallSummary.currentAppName,
                        durationKey to (mapString ?: ""),
                    )
                )
                // 清除旧数据
                sp.edit().apply {
                    // Clearing removes every total, so time recorded after this point starts a new
                    // period measured from the new timestamp.
                    clear()
                    putLong(onCommonLastTimeKey, System.currentTimeMillis())
                }.apply()
            }
        }

    }
}
