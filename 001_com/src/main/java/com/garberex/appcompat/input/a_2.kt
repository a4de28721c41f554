package com.garberex.appcompat.input

import android.view.View
import com.oplus.cloudkit.view.CloudSyncCardView

/**
 * Click listener of the list's cloud card; [kind] picks the handler and the type [target] is cast to.
 */
class a_2(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade button of the new-version tip.
            else -> (target as CloudSyncCardView).clickListener?.onClickUpdate()
        }
    }
}
