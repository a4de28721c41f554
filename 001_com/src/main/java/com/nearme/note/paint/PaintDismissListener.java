/*
 * PopupWindow dismiss listener with two behaviours. Type 0 notifies the stored
 * HandPaintNoteFragment through handlePointerDown$lambda68. Any other type sets
 * colorPickerWindowSecondary to null on the stored RichTextToolPanel, so that field no longer
 * refers to a window once the window has been dismissed.
 */
package com.nearme.note.paint;

import android.widget.PopupWindow;

import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;

// Runs one of two dismiss handlers, chosen by type.
public final class PaintDismissListener implements PopupWindow.OnDismissListener {

    public final int type;

    public final Object target;

    public PaintDismissListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                HandPaintNoteFragment.handlePointerDown$lambda68((HandPaintNoteFragment) target);
                return;
            default:
                ((RichTextToolPanel) target).colorPickerWindowSecondary = null;
                return;
        }
    }
}
