/*
 * Reads one dimension resource, in pixels and boxed as Float, each time get is called, so the
 * value follows the context's resources at call time rather than at construction.
 */
package com.oplus.forcealertcomponent;

import android.content.Context;

import java.util.function.Supplier;

public final class DimensionSupplier implements Supplier<Float> {
    public final Context resourceContext;

    public final int dimenResId;

    public DimensionSupplier(Context context, int i) {
        this.resourceContext = context;
        this.dimenResId = i;
    }

    @Override
    public final Float get() {
        return Float.valueOf(this.resourceContext.getResources().getDimension(this.dimenResId));
    }
}
