// Stand-in for com.oplus.zoomwindow.OplusZoomWindowInfo: the state of the system's small (zoom) window.
package com.oplus.zoomwindow;

public class OplusZoomWindowInfo {
    public String zoomPkg;
    public boolean windowShown;
}
