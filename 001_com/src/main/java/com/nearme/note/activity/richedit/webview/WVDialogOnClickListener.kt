/*
 * Passes each dialog callback unchanged to a fragment held only weakly, so an open dialog does not
 * keep it alive; once it is collected, callbacks are ignored.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.DialogFactory
import java.lang.ref.WeakReference

class WVDialogOnClickListener(private val fragmentRef: WeakReference<WVNoteViewEditFragment>) :
    DialogFactory.DialogOnClickListener {

    private val fragment: WVNoteViewEditFragment?
        get() = fragmentRef.get()

    override fun onDialogClickButton(type: Int, index: Int) {
        fragment?.onDialogClickButton(type, index)
    }

    override fun onDialogClickNegative(type: Int) {
        fragment?.onDialogClickNegative(type)
    }

    override fun onDialogClickPositive(type: Int) {
        fragment?.onDialogClickPositive(type)
    }

    override fun onDialogDismiss(type: Int) {
        fragment?.onDialogDismiss(type)
    }

}
