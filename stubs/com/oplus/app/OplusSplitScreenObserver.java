// Stand-in for com.oplus.app.OplusSplitScreenObserver: the callback that the split-screen service calls.
package com.oplus.app;

import android.os.Bundle;

public class OplusSplitScreenObserver {
    public void onStateChanged(String stateName, Bundle extras) {
    }
}
