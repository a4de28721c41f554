package com.google.android.material.search

import android.app.Activity
import android.view.View
import com.nearme.note.util.CommonPermissionUtils
import com.oplus.cloudkit.view.CloudSyncCardView

/**
 * Click listener of the list's cloud card; [kind] picks the handler and the type [target] is cast to.
 */
class CloudCardClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The card's "open" button of the screen-on tip opens that permission's settings; MainActivity
            // hears the result under 1006.
            else -> CommonPermissionUtils.toScreenOnSetting((target as CloudSyncCardView).context as Activity, 1006)
        }
    }
}
