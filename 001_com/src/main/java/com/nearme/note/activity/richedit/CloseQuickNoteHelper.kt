/*
 * While its activity is alive, listens for the close-quick-note broadcast and reacts by
 * relaunching the quick-note editor with a new note in a fresh task. The activity must call
 * onActivityCreate and onActivityDestroy as a pair; the registered flag keeps registration to once
 * and makes a repeated unregister a no-op. Registration happens only on Android 13 (TIRAMISU) and
 * above, and senders must hold the named permission.
 */
package com.nearme.note.activity.richedit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import java.lang.ref.WeakReference

class CloseQuickNoteHelper(val activity: FragmentActivity) {

    companion object {
        private const val ACTION_CLOSE_QUICK_NOTE = "com.coloros.note.action.closeQuickNote"
        private const val TAG = "CollectQuickNoteHelper"
    }

    private val receiver = CloseQuickNoteReceiver(activity)

    private var registered = false

    fun onActivityCreate() {
        // Context.RECEIVER_EXPORTED and this registerReceiver overload are used only from TIRAMISU
        // on, so on older versions no receiver is registered.
        if (!registered && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registered = true

            val filter = IntentFilter(ACTION_CLOSE_QUICK_NOTE)
            activity.registerReceiver(
                receiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE",
                null, Context.RECEIVER_EXPORTED
            )
        }
    }

    fun onActivityDestroy() {
        if (registered) {
            registered = false
            activity.unregisterReceiver(receiver)
        }
    }

    /**
     * The weak reference keeps the registered receiver from holding the activity in memory.
     */
    class CloseQuickNoteReceiver(activity: FragmentActivity) : BroadcastReceiver() {

        val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

        override fun onReceive(context: Context?, intent: Intent?) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG, "onReceive action=${intent?.action}"
            )
            if (intent?.action == ACTION_CLOSE_QUICK_NOTE) {
                // If the activity has already been collected, the broadcast is ignored.
                val activity = activityRef.get() ?: return

                // Reopen the quick note editor with a new note in a fresh task
                val targetIntent = Intent(activity, QuickNoteViewRichEditActivity::class.java)
                targetIntent.putExtra(
                    "note_folder",
                    activity.resources?.getString(R.string.quick_note)
                )
                targetIntent.putExtra(
                    "note_folder_guid",
                    "00000000_0000_0000_0000_000000000001"
                )
                targetIntent.putExtra("create_new_note", true)

                // NEW_TASK together with CLEAR_TASK clears the target task before the editor
                // starts, so it opens on its own.
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(targetIntent)
            }
        }
    }
}
