package androidx.fragment.app.strictmode;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

/**
 * Posted step of a layout pass: kind 4 hands "position corrected" (true) on to the enhance
 * screen's callback while the screen is still open.
 */
public final class EnhanceCorrectedStep implements Runnable {
    public final Object activity;
    public final Object callback;
    public final int kind;

    public EnhanceCorrectedStep(Object activity, Object callback, int kind) {
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        if (kind == 4) {
            Activity activity = (Activity) this.activity;
            Function1<Object, Object> onComplete = (Function1<Object, Object>) this.callback;
            if (onComplete != null && !activity.isFinishing() && !activity.isDestroyed()) {
                onComplete.invoke(Boolean.TRUE);
            }
        }
    }
}
