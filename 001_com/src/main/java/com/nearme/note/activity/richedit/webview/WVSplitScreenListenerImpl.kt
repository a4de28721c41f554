/*
 * Forwards split-screen clicks to the editor fragment through a weak reference, so the listener
 * does not keep the fragment alive. Once the fragment is collected, clicks are dropped.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.SplitScreenListener
import com.oplus.note.osdk.proxy.MultiWindowAllowance
import com.oplus.note.osdk.proxy.MultiWindowTriggerProxy
import java.lang.ref.WeakReference

class WVSplitScreenListenerImpl(fragment: WVNoteViewEditFragment) : SplitScreenListener {

    val weakRef = WeakReference<WVNoteViewEditFragment>(fragment)

    override fun onClickSplitScreen(
        allowance: MultiWindowAllowance?,
        proxy: MultiWindowTriggerProxy
    ) {
        weakRef.get()?.splitScreen(allowance, proxy)
    }
}
