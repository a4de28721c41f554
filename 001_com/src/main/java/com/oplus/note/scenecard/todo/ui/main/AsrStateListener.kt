/*
 * Keeps the fragment's microphone and network flags in step with controller events, and after
 * every event refreshes the voice button icon so it reflects both flags together.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.controller.AsrStateController

/**
 * [AsrStateController] 状态监听：更新麦克风与网络可用状态。
 *
 * 仅当 type==1（麦克风）或 type==2（网络）时更新 fragment 内布尔状态，
 * 并以两者是否都可用刷新语音按钮。
 */
class AsrStateListener(
    private val fragment: TodoListFragment
) : AsrStateController.StateListener {
    override fun onStateChanged(type: Int, value: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "onStateChanged:$type =>$value")
        // Type codes other than 1 and 2 only log a warning and leave both flags unchanged.
        when (type) {
            1 -> fragment.microphoneAvailable = value
            2 -> fragment.networkAvailable = value
            else -> NoteLoggers.untitledLogger.log(Log.WARN, "TodoListFragment", "receive$type with $value , error.")
        }
        // This runs for every event, including unknown types, so the icon always matches the
        // current pair of flags.
        fragment.mAsrButton.animateIconAlpha(fragment.networkAvailable && fragment.microphoneAvailable)
    }
}
