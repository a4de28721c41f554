/*
 * Selector 0 forwards a File and an IOException to DatabaseHelper.onDowngradeCopyError. Any other
 * selector ignores both arguments and returns a new WebViewContainerImpl.
 */
package com.nearme.note.db

import com.oplus.notes.webviewcoverpaint.container.impl.WebViewContainerImpl
import java.io.File
import java.io.IOException

// Runs one of several two-argument callbacks, chosen by selector.
class SwitchFunction2 (@JvmField val selector: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (selector) {
            0 -> {
                return NotesProviderPresenter.DatabaseHelper.onDowngradeCopyError(
                    p1 as File, p2 as IOException
                )
            }
            else -> {
                return WebViewContainerImpl()
            }
        }
    }
}
