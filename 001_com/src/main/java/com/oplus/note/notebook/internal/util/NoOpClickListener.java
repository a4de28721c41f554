/*
 * Dialog button listener that does nothing, for buttons that need a listener but no action of
 * their own.
 */
package com.oplus.note.notebook.internal.util;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
