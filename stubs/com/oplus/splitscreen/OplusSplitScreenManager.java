// Stand-in for com.oplus.splitscreen.OplusSplitScreenManager: a device without vendor split screen reports no state and takes no observers.
package com.oplus.splitscreen;

import android.os.Bundle;

import com.oplus.app.OplusSplitScreenObserver;

public final class OplusSplitScreenManager {
    private static final OplusSplitScreenManager INSTANCE = new OplusSplitScreenManager();

    private OplusSplitScreenManager() {
    }

    public static OplusSplitScreenManager getInstance() {
        return INSTANCE;
    }

    public Bundle getSplitScreenStatus(String event) {
        return null;
    }

    public boolean registerSplitScreenObserver(OplusSplitScreenObserver observer) {
        return false;
    }

    public boolean unregisterSplitScreenObserver(OplusSplitScreenObserver observer) {
        return false;
    }
}
