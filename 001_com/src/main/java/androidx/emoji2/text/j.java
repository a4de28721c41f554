package androidx.emoji2.text;

import com.galnolia.common.callback.HWRCallback;
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize;

/**
 * A task posted to the main thread, chosen by kind: 10, a recognition of no strokes ends with no result
 * (told to the handwriting recognizer's callback).
 */
public final class j implements Runnable {
    private final Object target;
    private final int kind;

    public j(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            SimpleRecognize.notifyEmptyTraces((HWRCallback) target);
        }
    }
}
