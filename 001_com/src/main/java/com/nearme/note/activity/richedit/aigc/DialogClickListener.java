/*
 * Dialog button listener that forwards each click, with the dialog and the button code, to the
 * static onHandleContentToManyConfirmClick handler on NoteViewEditAigcTextHelper.
 */
package com.nearme.note.activity.richedit.aigc;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        NoteViewEditAigcTextHelper.onHandleContentToManyConfirmClick(dialogInterface, which);
    }
}
