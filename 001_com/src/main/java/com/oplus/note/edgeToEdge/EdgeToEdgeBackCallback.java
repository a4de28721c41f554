/*
 * Back-gesture callback that hands each onBackInvoked event to
 * EdgeToEdgeActivity.noopBackCallback.
 */
package com.oplus.note.edgeToEdge;

import android.window.OnBackInvokedCallback;

public final class EdgeToEdgeBackCallback implements OnBackInvokedCallback {
    public final void onBackInvoked() {
        EdgeToEdgeActivity.noopBackCallback();
    }
}
