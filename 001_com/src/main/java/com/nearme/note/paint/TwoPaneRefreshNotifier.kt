/*
 * Tells the note list that a note was saved by sending a local broadcast with the note id, plus a
 * force-update flag for hand-drawn notes. After one broadcast, notifyIfNeeded does nothing until
 * reset is called. In two-pane mode it sends nothing and leaves the guard unset, so a later
 * single-pane call can still send. reset re-arms the notifier for the next save.
 */
package com.nearme.note.paint

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.oplus.note.logger.NoteLoggers

/**
 * 列表刷新通知器
 *
 * 保存后发广播给列表刷新，hasSent 防止重复发送
 */
class TwoPaneRefreshNotifier(
    private val context: Context
) {
    companion object {
        private const val TAG = "TwoPaneRefreshNotifier"

        /** 广播 action：通知保存成功 */
        const val ACTION_SAVE_NEW_RICH_NOTE = "intent.action_save_new_rich_note"

        /** 广播 extra：便签 ID */
        const val EXTRA_NOTE_ID = "extra_note_id"

        /** 广播 extra：强制刷新（手绘时为 true） */
        const val EXTRA_FORCE_UPDATE = "extra_force_update"
    }

    /** 是否已发送过刷新通知（防重复） */
    private var hasSent = false

    /**
     * 尝试发送刷新通知
     *
     * @param noteId 便签 ID
     * @param twoPane 是否双栏模式（true 时跳过）
     * @param isHandPaint 是否手绘（true 时强制刷新列表）
     */
    fun notifyIfNeeded(noteId: String, twoPane: Boolean, isHandPaint: Boolean) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "notifyIfNeeded: noteId=$noteId, twoPane=$twoPane, isHandPaint=$isHandPaint, hasSent=$hasSent"
        )

        // The guard is checked before the twoPane test, so once a broadcast has gone out,
        // switching to single-pane does not send again.
        if (hasSent) return

        if (!twoPane) {
            // The flag is set before sending, so even if sendBroadcast throws, later calls stay
            // silent until reset.
            hasSent = true
            sendBroadcast(noteId, isHandPaint)
        }
    }

    /** 重置状态 */
    fun reset() {
        hasSent = false
    }

    /**
     * 发送保存成功广播给列表刷新
     *
     * @param noteId 便签 ID
     * @param forceUpdate 为 true 时附带强制刷新标记
     */
    private fun sendBroadcast(noteId: String, forceUpdate: Boolean) {
        val intent = Intent(ACTION_SAVE_NEW_RICH_NOTE)
        intent.putExtra(EXTRA_NOTE_ID, noteId)
        // The extra is added only when true, so if the extra is missing, receivers get no
        // forced-update flag.
        if (forceUpdate) {
            intent.putExtra(EXTRA_FORCE_UPDATE, true)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG,
            "sendBroadcast: noteId=$noteId, forceUpdate=$forceUpdate"
        )
    }
}
