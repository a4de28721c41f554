// Stand-in for the OS wrapper com.oplus.wrapper.view.ViewTreeObserver: adapts its insets listeners to the framework's hidden ones.
package com.oplus.wrapper.view;

import android.graphics.Region;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewTreeObserver {
    private static final Map<OnComputeInternalInsetsListener, android.view.ViewTreeObserver.OnComputeInternalInsetsListener> LISTENERS =
            new WeakHashMap<>();
    private final android.view.ViewTreeObserver target;

    public ViewTreeObserver(android.view.ViewTreeObserver target) {
        this.target = target;
    }

    public void addOnComputeInternalInsetsListener(OnComputeInternalInsetsListener listener) {
        android.view.ViewTreeObserver.OnComputeInternalInsetsListener adapter =
                info -> listener.onComputeInternalInsets(new InternalInsetsInfo(info));
        synchronized (LISTENERS) {
            LISTENERS.put(listener, adapter);
        }
        target.addOnComputeInternalInsetsListener(adapter);
    }

    public void removeOnComputeInternalInsetsListener(OnComputeInternalInsetsListener listener) {
        android.view.ViewTreeObserver.OnComputeInternalInsetsListener adapter;
        synchronized (LISTENERS) {
            adapter = LISTENERS.remove(listener);
        }
        if (adapter != null) {
            target.removeOnComputeInternalInsetsListener(adapter);
        }
    }

    public interface OnComputeInternalInsetsListener {
        void onComputeInternalInsets(InternalInsetsInfo inoutInfo);
    }

    public static final class InternalInsetsInfo {
        public static final int TOUCHABLE_INSETS_REGION =
                android.view.ViewTreeObserver.InternalInsetsInfo.TOUCHABLE_INSETS_REGION;
        private final android.view.ViewTreeObserver.InternalInsetsInfo target;

        InternalInsetsInfo(android.view.ViewTreeObserver.InternalInsetsInfo target) {
            this.target = target;
        }

        public void setTouchableInsets(int value) {
            target.setTouchableInsets(value);
        }

        public Region getTouchableRegion() {
            return target.touchableRegion;
        }
    }
}
