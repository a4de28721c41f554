// Stand-in for the vendor framework class android.os.OplusKeyEventManager: a device without it keeps no key-event observers.
package android.os;

import android.content.Context;

public final class OplusKeyEventManager {
    private static final OplusKeyEventManager INSTANCE = new OplusKeyEventManager();

    private OplusKeyEventManager() {
    }

    public static OplusKeyEventManager getInstance() {
        return INSTANCE;
    }

    public boolean unregisterKeyEventObserver(Context context, OnKeyEventObserver observer) {
        return false;
    }

    public interface OnKeyEventObserver {
        void onKeyEvent(android.view.KeyEvent event);
    }
}
