/*
 * Both window attach callbacks have empty bodies, so registering this does nothing.
 */
package com.oplus.note.view.dialog

import android.view.ViewTreeObserver

class WindowAttachCallback: ViewTreeObserver.OnWindowAttachListener {
    override fun onWindowAttached() {
    }

    override fun onWindowDetached() {
    }
}
