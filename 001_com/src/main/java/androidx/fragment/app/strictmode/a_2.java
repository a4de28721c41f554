package androidx.fragment.app.strictmode;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

/**
 * Posted step of a layout pass: kind 4 hands "position corrected" (true) on to the enhance
 * screen's callback while the screen is still open.
 */
public final class a_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int c;

    public a_2(Object a, Object b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        if (c == 4) {
            Activity activity = (Activity) a;
            Function1<Object, Object> onComplete = (Function1<Object, Object>) b;
            if (onComplete != null && !activity.isFinishing() && !activity.isDestroyed()) {
                onComplete.invoke(Boolean.TRUE);
            }
        }
    }
}
