package com.valberen.vfxsdk.doodleengine.stylus;

import com.valberen.vfxsdk.doodleengine.toolkit.LassoGuideHelper;

import kotlin.jvm.functions.Function0;

public final class CallbackRunnable implements Runnable {
    public final Function0 callback;
    public final int type;

    public CallbackRunnable(int type, Function0 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int type = this.type;
        Function0 callback = this.callback;
        // 按 type 分发回调
        switch (type) {
            case 0:
                StylusManager$Companion$mCallback$1.invokeCallback(callback);
                return;
            default:
                LassoGuideHelper.runScrollCompletion(callback);
                return;
        }
    }
}
