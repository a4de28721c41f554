// Stand-in for the OS wrapper com.oplus.wrapper.widget.Toast: reads the framework toast's window parameters.
package com.oplus.wrapper.widget;

import android.view.WindowManager;

public class Toast {
    private final android.widget.Toast target;

    public Toast(android.widget.Toast target) {
        this.target = target;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return target.getWindowParams();
    }
}
