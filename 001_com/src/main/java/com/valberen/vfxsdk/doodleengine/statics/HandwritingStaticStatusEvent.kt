/*
 * Reports the toolbar and feature switch states at most once per interval.
 * onHandwritingStaticStatusEvent reads the last report time from a private SharedPreferences file
 * named after the event id. If a report is due, it adds the source app name to the caller's map,
 * sends the map through StatisticsCallSummary.onCommon and then stores the current time.
 */
package com.valberen.vfxsdk.doodleengine.statics

import android.content.Context
import android.content.SharedPreferences

import com.valberen.vfxsdk.logger.AppLogger

/**
 * handwriting_static_status
 * 开关状态
 */
object HandwritingStaticStatusEvent {

    const val EVENT_ID = "handwriting_static_status"

    /**
     * 来源应用宝包名
     */
    const val filedFromSourceApp = "from_source_app"

    /**
     * 工具栏开关
     */
    const val filedToolbarSwitch = "toolbar_switch"

    /**
     * 工具栏位置
     */
    const val filedToolbarPosition = "toolbar_position"

    /**
     * 计算器开关
     */
    const val filedCalculatorSwitch = "calculator_switch"

    /**
     * 美化开关
     */
    const val filedBeautySwitch = "beauty_switch"

    /**
     * 手指涂鸦开关
     */
    const val filedFingerDoodleSwitch = "finger_doodle_switch"

    /**
     * 手势辅助
     */
    const val filedGestureAssist = "gesture_assist"

    /**
     * 触控笔音效开关
     */
    const val filedPencilSoundSwitch = "pencil_sound_switch"

    /**
     * 自动最小化开关
     */
    const val filedAutoMinimizeSwitch = "auto_minimize_switch"

    /**
     * 缓存键：上次公阅是触发的时间
     */
    const val lastCommonTimeKey = "last_common_time"



    /**
     * 公阅埋点的回调方法
     */
    fun onHandwritingStaticStatusEvent(logMap: MutableMap<String, String>) {
        AppLogger.PAINT.d("StatisticsCallSummary", "onHandwritingStaticStatusEvent:$logMap")

        val context = StatisticsCallSummary.contextRef.get()
        // Without a context the preferences cannot be read, so the event is dropped rather than
        // deferred.
        if (context == null) {
            return
        }

        val sp: SharedPreferences = context.getSharedPreferences(EVENT_ID, Context.MODE_PRIVATE)
        val lastCommonTime = sp.getLong(lastCommonTimeKey, 0)
        // A stored 0 means no report was ever sent, so the first call with a context always
        // reports; otherwise the seven-day span 7*24*60*60*1000 = 604800000 ms is passed to
        // isTimeToCommon.
        if (lastCommonTime != 0L && !StatisticsCallSummary.isTimeToCommon(lastCommonTime, 7 * 24 * 60 * 60 * 1000)) {
            return
        }

        // This writes into the caller's map, so the caller also sees the added from_source_app
        // entry.
        logMap[filedFromSourceApp] = StatisticsCallSummary.currentAppName
        StatisticsCallSummary.onCommon(EVENT_ID, logMap)

        sp.edit().apply {
            putLong(lastCommonTimeKey, System.currentTimeMillis())
        }.apply()
    }

}
