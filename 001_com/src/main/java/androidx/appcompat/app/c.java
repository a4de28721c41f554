package androidx.appcompat.app;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * Posted step of a layout pass: kind 5 runs the enhance screen's completion callback, when there
 * is one, while the screen is still open.
 */
public final class c implements Runnable {
    public final Object a;
    public final Object b;
    public final int c;

    public c(Object a, Object b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        if (c == 5) {
            Activity activity = (Activity) a;
            Function0<?> callback = (Function0<?>) b;
            if (callback != null && !activity.isFinishing() && !activity.isDestroyed()) {
                callback.invoke();
            }
        }
    }
}
