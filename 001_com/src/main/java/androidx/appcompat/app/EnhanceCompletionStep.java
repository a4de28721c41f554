package androidx.appcompat.app;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Posted step of a layout pass: kind 5 runs the enhance screen's completion callback, when there
 * is one, while the screen is still open.
 */
public final class EnhanceCompletionStep implements Runnable {
    public final Object activity;
    public final Object callback;
    public final int kind;

    public EnhanceCompletionStep(Object activity, Object callback, int kind) {
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 5) {
            Activity activity = (Activity) this.activity;
            Function0<?> callback = (Function0<?>) this.callback;
            if (callback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                callback.invoke();
            }
        }
    }
}
