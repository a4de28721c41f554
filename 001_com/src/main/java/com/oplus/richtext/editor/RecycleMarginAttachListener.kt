/*
 * Waits until the given view is attached to a window, removes itself so it runs only once, and
 * then asks the editor to recompute the recycle view margin.
 */
package com.oplus.richtext.editor

import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers

class RecycleMarginAttachListener(
    private val view: View,
    private val editor: RichEditor
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first means a later re-attach of the same view does not trigger another
        // margin update.
        view.removeOnAttachStateChangeListener(this)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichEditor", "notifyChangeRecycleViewMargin: onViewAttachedToWindow, " +
                "call notifyChangeRecycleViewMarginInternal")
        editor.notifyChangeRecycleViewMarginInternal()
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
