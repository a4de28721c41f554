/*
 * Passes a tap on its view to dismissLater of the ScreenTopWindow it was built with. It has no
 * dismissed check or callback of its own.
 */
package com.oplus.forcealertcomponent;

import android.view.View;

public final class ScreenTopDismissClickListener implements View.OnClickListener {
    public final ScreenTopWindow window;

    public ScreenTopDismissClickListener(ScreenTopWindow screenTopWindow) {
        this.window = screenTopWindow;
    }

    @Override
    public final void onClick(View view) {
        this.window.dismissLater();
    }
}
