package com.valberen.vfxsdk.doodleengine.toolkit;

import com.galnolia.common.callback.HWRCallback;
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize;

import java.util.List;

/**
 * A task posted to the main thread, chosen by kind: 1, a finished recognition hands its content and
 * candidates to the handwriting recognizer's callback.
 */
public final class a_2 implements Runnable {
    private final Object target;
    private final int kind;
    private final Object content;
    private final Object result;

    public a_2(Object target, int kind, Object content, Object result) {
        this.target = target;
        this.kind = kind;
        this.content = content;
        this.result = result;
    }

    @Override
    public void run() {
        if (kind == 1) {
            SimpleRecognize.notifyResult((HWRCallback) target, (String) content, (List) result);
        }
    }
}
