// Stand-in for the account SDK's size helper (outside SDK, not in the tree): dp to pixels by the display density.
package com.platform.usercenter.tools.ui;

import android.content.res.Resources;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
