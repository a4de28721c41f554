/*
 * Dialog button handler that only dismisses the clicked dialog, whichever button was pressed.
 */
package com.nearme.note.activity.richedit.aigcsummary;

import android.content.DialogInterface;

public final class AigcSummaryDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
