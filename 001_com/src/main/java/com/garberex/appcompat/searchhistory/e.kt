package com.garberex.appcompat.searchhistory

import android.view.View
import com.oplus.cloudkit.view.CloudSyncCardView

/**
 * Click listener of the list's cloud card; [kind] picks the handler and the type [target] is cast to.
 */
class e(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The ignore button of the new-version tip: the tip stays away for good.
            else -> (target as CloudSyncCardView).clickListener?.onClickIgnore(false, true)
        }
    }
}
