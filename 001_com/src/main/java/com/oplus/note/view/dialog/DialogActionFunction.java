/*
 * Zero-argument function whose behaviour depends on type. Type 0 runs a dialog action and
 * dismisses a DelayDialogRunner, and any other type builds a GestureDetector for a
 * ZoomableImageView. The two object fields are cast according to type, so callers must pass
 * matching pairs.
 */
package com.oplus.note.view.dialog;

import android.content.Context;
import android.view.GestureDetector;

import com.oplus.screenshot.editor.widget.ZoomableImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogActionFunction implements Function0 {
    public final int type;
    public final Object primary;
    public final Object secondary;

    public DialogActionFunction(Object obj1, Object obj2, int i) {
        this.type = i;
        this.primary = obj1;
        this.secondary = obj2;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        Object obj2 = this.secondary;
        Object obj1 = this.primary;
        switch (i) {
            case 0:
                {
                    // Runs the dialog action, then dismisses the runner.
                    Function0 callback = (Function0) obj1;
                    DelayDialogRunner runner = (DelayDialogRunner) obj2;
                    // The flag is set before the callback runs and is set even when the callback
                    // is null.
                    DelayDialogState.isActionInvoked = true;
                    if (callback != null) {
                        callback.invoke();
                    }
                    runner.dismiss(true, null);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Context context = (Context) obj1;
                    ZoomableImageView view = (ZoomableImageView) obj2;
                    // Returns the detector itself rather than Unit, so this branch's caller uses
                    // the result.
                    return new GestureDetector(context, new ZoomableImageView.GestureListener(view));
                }
        }
    }
}
