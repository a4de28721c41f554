// Stand-in for com.oplus.zoomwindow.OplusZoomWindowInfo: the state of the system's small (zoom) window.
package com.oplus.zoomwindow;

import android.graphics.Rect;

public class OplusZoomWindowInfo {
    public String zoomPkg;
    public boolean windowShown;
    /** Where the zoom window stands on the screen, and how much it is scaled down. */
    public Rect rect = new Rect();
    public float scale = 1f;
}
