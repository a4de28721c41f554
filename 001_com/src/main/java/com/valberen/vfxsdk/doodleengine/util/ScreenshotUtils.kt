/*
 * Requests a system screenshot with the status bar, navigation bar and global actions hidden,
 * written to a caller-given uri, and then reports a timing event. doScreenshot creates a relation
 * id and an uptime start time and puts both in the request bundle along with the source and
 * orientation. After the request call it passes the same id and times to
 * collectScreenshotPerformance, so the request and the tracking record share a key. If no
 * screenshot manager is available, nothing is requested and no event is sent.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import androidx.annotation.RequiresPermission
import com.oplus.screenshot.OplusScreenshotManager
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.data.ScreenshotParams
import com.valberen.vfxsdk.logger.AppLogger
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.JvmStatic

object ScreenshotUtils {

    private const val APP_ID = "YOUR_APP_ID"
    private const val EVENT_ID = "screenshot_performance"
    private const val RELATION_ID = "RelationId"
    private const val SCREENSHOT_DESC = "screenshotDesc"
    private const val START_TIME = "startTime"
    private const val END_TIME = "endTime"
    private const val SCREENSHOT_RELATION_ID = "screenshot_relation_id"
    private const val SCREENSHOT_START_TIME = "screenshot_start_time"
    private const val SCREENSHOT_SPECIFY_URI = "specifyUri"

    private fun collectScreenshotPerformance(context: Context, relationId: String,
                                             screenshotDesc: String, startTime: Long, endTime: Long) {
        // Every value is stored as a string, so the times are converted with toString.
        val map = HashMap<String, String>()
        map[RELATION_ID] = relationId
        map[SCREENSHOT_DESC] = screenshotDesc
        map[START_TIME] = startTime.toString()
        map[END_TIME] = endTime.toString()
        // A tracking failure is only logged and never reaches the caller of doScreenshot.
        try {
            OplusTrack.onCommon(context, APP_ID, APP_ID, EVENT_ID, map)
        } catch (e: Throwable) {
            AppLogger.PAINT.e("Toolkit", "takeScreenshot:ERROR$e")
        }
    }

    /**
     * 使用自有[uri]参数进行截屏
     */
    @RequiresPermission(
        anyOf = [
            "android.permission.READ_FRAME_BUFFER",
            "com.oplus.permission.safe.SECURITY"
        ]
    )
    @JvmStatic
    fun doScreenshot(
        context: Context,
        params: ScreenshotParams
    ) {
        AppLogger.PAINT.d("Toolkit", "doScreenshot: start screenshot")
        // Removing the dashes leaves a 32-character hex string.
        val relationId: String = UUID.randomUUID().toString().replace("-", "")
        // Uptime excludes deep sleep and is not wall-clock time, so start and end are only
        // meaningful as a difference within one boot.
        val startTime = SystemClock.uptimeMillis()

        val screenshotManager = OplusScreenshotManager.getInstance()
        if (screenshotManager == null) {
            AppLogger.PAINT.e("Toolkit", "takeScreenshot:failed")
            return
        }
        val bundle = Bundle().apply {
            putString("screenshot_source", params.startSource)
            putString(SCREENSHOT_RELATION_ID, relationId)
            putLong(SCREENSHOT_START_TIME, startTime)

            //状态栏不可见
            putBoolean("statusbar_visible", false)
            //导航栏不可见
            putBoolean("navigationbar_visible", false)
            //不显示全局操作
            putBoolean("global_action_visible", false)
            //当前是横屏，则为true，竖屏则为false
            putBoolean(
                "screenshot_orientation",
                context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            )

            putString(SCREENSHOT_SPECIFY_URI, params.uri)
        }
        screenshotManager.takeScreenshot(bundle)
        AppLogger.PAINT.d("Toolkit", "takeScreenshot:start")
        // End time is taken right after takeScreenshot returns, so the span covers building the
        // bundle and the request call.
        val endTime = SystemClock.uptimeMillis()
        // The start source doubles as the event description.
        collectScreenshotPerformance(context, relationId, params.startSource, startTime, endTime)
    }


}
