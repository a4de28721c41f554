// Stand-in for com.oplus.view.OplusWindowAttributesManager: a device without vendor key handling keeps the window's keys as they are.
package com.oplus.view;

import android.view.Window;

public final class OplusWindowAttributesManager {
    private OplusWindowAttributesManager() {
    }

    public static void setIgnoreHomeMenuKeyState(Window window, int state) {
    }
}
