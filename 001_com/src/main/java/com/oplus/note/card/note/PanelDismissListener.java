/*
 * When the bottom sheet's dialog is dismissed, finishes the activity that hosts the sheet, closing
 * the whole screen along with the panel.
 */
package com.oplus.note.card.note;

import android.app.Activity;
import android.content.DialogInterface;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;

public final class PanelDismissListener implements DialogInterface.OnDismissListener {
    public final COUIBottomSheetDialogFragment sheet;

    public PanelDismissListener(COUIBottomSheetDialogFragment sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NoteSelectPanelFragment.Companion companion = NoteSelectPanelFragment.Companion;
        Activity activity = this.sheet.getActivity();
        // getActivity() is null once the fragment is detached, and then there is nothing to
        // finish.
        if (activity != null) {
            activity.finish();
        }

    }
}
