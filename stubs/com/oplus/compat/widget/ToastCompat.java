// Stand-in for the compat library's com.oplus.compat.widget.ToastCompat: the window parameters of a toast.
package com.oplus.compat.widget;

import android.view.WindowManager;
import android.widget.Toast;

public final class ToastCompat {
    private ToastCompat() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
