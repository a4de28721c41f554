package androidx.activity;

import com.galnolia.common.callback.HWRCallback;
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize;

/**
 * A task posted to the main thread, chosen by kind: 15, a recognition task that a newer one replaced ends with no result
 * (told to the handwriting recognizer's callback).
 */
public final class StaleRecognitionNotifier implements Runnable {
    private final Object target;
    private final int kind;

    public StaleRecognitionNotifier(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 15) {
            SimpleRecognize.notifyStaleTask((HWRCallback) target);
        }
    }
}
