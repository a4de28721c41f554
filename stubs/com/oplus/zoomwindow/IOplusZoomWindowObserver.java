// Stand-in for com.oplus.zoomwindow.IOplusZoomWindowObserver: the callback the zoom-window service calls.
package com.oplus.zoomwindow;

import android.os.Binder;

public interface IOplusZoomWindowObserver {
    void onZoomWindowShow(OplusZoomWindowInfo info);

    void onZoomWindowHide(OplusZoomWindowInfo info);

    void onZoomWindowDied(String reason);

    void onInputMethodChanged(boolean show);

    abstract class Stub extends Binder implements IOplusZoomWindowObserver {
    }
}
