/*
 * Button listener for the drag-failed dialog whose only action is to dismiss the clicked dialog
 * through UiHelper.dismissDialog.
 */
package com.nearme.note.view.helper;

import android.content.DialogInterface;

public final class DragFailedClickListener implements DialogInterface.OnClickListener {
    public DragFailedClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        UiHelper.dismissDialog(dialogInterface, which);
    }
}
