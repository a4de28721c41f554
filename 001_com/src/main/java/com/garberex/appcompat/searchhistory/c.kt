package com.garberex.appcompat.searchhistory

import android.app.Activity
import android.view.View
import com.nearme.note.util.CommonPermissionUtils
import com.oplus.cloudkit.view.CloudSyncCardView
import com.oplus.note.notebook.internal.NotebookEditor
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy

/**
 * Click listener of two screens; [kind] picks the handler and the type [target] is cast to.
 */
class c(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The card's "open" button of the alarm permission tip opens that permission's settings.
            7 -> CommonPermissionUtils.toScheduleAlarmSetting((target as CloudSyncCardView).context as Activity, 1005)
            // A tap on the notebook name field brings the keyboard back, as focusing it does.
            else -> if ((target as NotebookEditor).dialog?.isShowing == true) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            }
        }
    }
}
