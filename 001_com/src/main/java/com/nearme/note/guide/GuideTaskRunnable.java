/*
 * Runs one fixed action picked by the int given at construction. It holds no other state, so an
 * instance repeats the same action each time it runs.
 */
package com.nearme.note.guide;

import android.util.Log;

public final class GuideTaskRunnable implements Runnable {
    public final int taskType;

    public GuideTaskRunnable(int i) {
        this.taskType = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0: guide tip task; any other value resets the UTrace SDK state
        switch (this.taskType) {
            case 0:
                GuideTipManager.onSplitScreenGoneStatic();
                return;
            default:
                // Logs the warning before the static calls, so the message is written even if one
                // of those calls throws.
                Log.w("UTraceManager", "因异常或云控开关关闭逻辑导致UTraceService返回null");
                Object sdkInstance = com.oplus.utrace.sdk.a.a_2.b_3;
                com.oplus.utrace.sdk.a.a_2.d();
                com.oplus.utrace.sdk.a.a_2.e();
                com.oplus.utrace.sdk.a.a_2.f.clear();
                return;
        }
    }
}
