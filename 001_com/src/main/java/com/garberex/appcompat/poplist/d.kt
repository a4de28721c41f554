package com.garberex.appcompat.poplist

import android.view.View
import com.oplus.note.view.textselect.TextSelectMenu

/**
 * Handles a click on [target], selected by [id].
 */
class d(@JvmField val target: Any?, @JvmField val id: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            // The close button of the text selection menu's mark panel.
            7 -> (target as TextSelectMenu).callback?.onClickClose()
        }
    }
}
