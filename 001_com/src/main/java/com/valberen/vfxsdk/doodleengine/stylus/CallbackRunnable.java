package com.valberen.vfxsdk.doodleengine.stylus;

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
                // The stylus manager's posted callback (merged here): runs the callback.
                callback.invoke();
                return;
            default:
                // LassoGuideHelper's scroll-complete step (merged here): runs the callback once the
                // scroll has settled.
                callback.invoke();
                return;
        }
    }
}
