package com.oplus.note.osdk.proxy

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import com.oplus.note.logger.NoteLoggers

/**
 * Pocket studio, the system window mode that shows several apps' tasks side by side, as the
 * flexible window manager reports it for the default display. A call the manager fails answers
 * "not in pocket studio".
 */
object OplusPocketStudioProxy {
    private const val TAG = "OplusPocketStudioProxy"
    private const val DEFAULT_DISPLAY = 0

    /**
     * The bounds of each task window in pocket studio, by task id; null when the manager reports
     * none.
     */
    @JvmStatic
    fun getRectMap(): Map<Int, Rect>? = runCatching {
        FlexibleWindowHelper.getPocketTaskRegion(DEFAULT_DISPLAY)?.entries
            ?.mapNotNull { (taskId, rect) -> if (taskId is Int && rect is Rect) taskId to rect else null }
            ?.toMap()
            ?.takeIf { it.isNotEmpty() }
    }.onFailure {
        NoteLoggers.untitledLogger.e(TAG, "getRectMap error: ${it.message}")
    }.getOrNull()

    @JvmStatic
    fun isPocketStudioMode(): Boolean = getRectMap() != null

    /**
     * True when one of the tasks on screen sits in pocket studio's standard (evenly split) layout.
     */
    @JvmStatic
    fun isInPocketStudioForStandard(): Boolean = runCatching {
        getRectMap()?.keys?.any { FlexibleWindowHelper.isTaskInPocketStudioStandard(it) } == true
    }.getOrDefault(false)

    /**
     * Quick edit in pocket studio: the device offers pocket studio and the note shares the screen in
     * it.
     */
    @JvmStatic
    fun isPocketStudioQuickEdit(context: Context?): Boolean = runCatching {
        FlexibleWindowHelper.isPocketStudioSupported(context) && isPocketStudioMode()
    }.getOrDefault(false)

    @JvmStatic
    fun startTaskInOtherWindow(taskId: Int, intent: Intent) {
        runCatching {
            FlexibleWindowHelper.startActivityInTask(taskId, intent)
        }.onFailure {
            NoteLoggers.untitledLogger.e(TAG, "startTaskInOtherWindow error: ${it.message}")
        }
    }
}
