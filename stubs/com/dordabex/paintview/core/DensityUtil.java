// Stand-in for the class DensityUtil of the paint view SDK (com.dordabex.paintview), written from its callers in this tree.
package com.dordabex.paintview.core;

import android.content.Context;

/**
 * Converts between pixels and density-independent pixels.
 */
public class DensityUtil {
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
