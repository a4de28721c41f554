/*
 * Watches a name field's focus and, when it gains focus, logs it and lets the soft keyboard show
 * through the input-method proxy. Losing focus does nothing.
 */
package com.oplus.note.notebook.internal;

import android.util.Log;
import android.view.View;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookEditor", "initName onFocusChangeListener hasFocus = true");
            OplusInputMethodManagerProxy.INSTANCE.getClass();
            OplusInputMethodManagerProxy.INSTANCE.setShowSoftInputEnabled(true);
        }
    }
}
