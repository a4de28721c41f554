/*
 * Logs, then finishes the activity; the result callback queues this on the main dispatcher when
 * processing throws.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * 在主线程显示异常错误消息并finish
 */
internal fun showErrorAndFinish(activity: EnhancePicActivity) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 在主线程显示异常错误消息")
    activity.finish()
}
