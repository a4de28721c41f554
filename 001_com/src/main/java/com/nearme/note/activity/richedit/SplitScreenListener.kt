/*
 * Callback the editor implements to handle a split-screen click, given the current allowance and
 * trigger.
 */
package com.nearme.note.activity.richedit

import com.oplus.note.osdk.proxy.MultiWindowAllowance
import com.oplus.note.osdk.proxy.MultiWindowTriggerProxy

interface SplitScreenListener {
    fun onClickSplitScreen(multiWindowAllowance: MultiWindowAllowance?, multiWindowTriggerProxy: MultiWindowTriggerProxy)
}
