/*
 * Derives a single dpi value for the display from a copy of the context's display metrics.
 */
package com.galnolia.penengine.sdk.local;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayDensity {
    public float dpi;

    public DisplayDensity(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        // Copying via setTo keeps the shared resource metrics object unchanged.
        metrics.setTo(context.getResources().getDisplayMetrics());
        final float dpix = metrics.xdpi;
        final float dpiy = metrics.ydpi;
        // Uses the smaller axis density, e.g. xdpi 401.5 and ydpi 403.0 give 401.5.
        dpi = Math.min(dpix,dpiy);
        final float diag = (float) Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        final float size2 = (float) Math.sqrt(metrics.widthPixels / metrics.xdpi * metrics.widthPixels / metrics.xdpi + metrics.heightPixels / metrics.ydpi * metrics.heightPixels / metrics.ydpi);
    }

    public float getDpi(){
        return dpi;
    }
}
