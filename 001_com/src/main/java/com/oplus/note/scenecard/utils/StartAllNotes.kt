/*
 * Launches the app's all-notes screen with an explicit in-package intent, adds optional extras,
 * and records in a shared flag that a launch was requested.
 */
package com.oplus.note.scenecard.utils

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import com.oplus.note.osdk.adapter.IntentAdapter

object StartAllNotes {
    /**
     * Set to true just before startActivity; nothing in this object clears it.
     */
    @JvmField
    var started = false

    @JvmStatic
    fun openAllNotes(
        context: Context?,
        actionFrom: String,
        @StringRes resIdDialogTitle: Int?,
        todoCardLocalId: String?,
        setForceReminder: Boolean
    ) {
        // A null context makes the call a no-op and leaves started unchanged.
        if (context == null) {
            return
        }
        val intent = Intent("action.nearme.note.allnote")
        intent.putExtra("action_from", actionFrom)
        // Each extra is added only when its argument is non-null or true.
        if (resIdDialogTitle != null) {
            intent.putExtra("oplus.intent.extra.DESCRIPTION", context.getString(resIdDialogTitle))
        }
        if (todoCardLocalId != null) {
            intent.putExtra("app_todo_card_local_id", todoCardLocalId)
        }
        if (setForceReminder) {
            intent.putExtra("force_reminder", true)
        }
        intent.setPackage(context.getPackageName())
        intent.setFlags(268468224)
        IntentAdapter.setOplusFlags(intent)
        started = true
        context.startActivity(intent)
    }
}
