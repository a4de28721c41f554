/*
 * Popup dismissal handler that runs a pending doc scan on the fragment, then logs and deselects
 * the photo button.
 */
package com.nearme.note.activity.richedit

import android.widget.PopupWindow
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref

class AppendixTypeDismissListener(
    private val isDocScan: Ref.BooleanRef,
    private val fragment: NoteViewEditFragment,
    private val inZoomWindow: Boolean
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        if (isDocScan.element) {
            fragment.doDocScan(inZoomWindow)
            // Cleared so a later dismissal does not start a second scan.
            isDocScan.element = false
        }
        NoteLoggers.instance.log(6, "NoteViewEditFragment", "onDismiss  false")
        fragment.getPhotoBtnView(false)?.setSelected(false)
    }
}
