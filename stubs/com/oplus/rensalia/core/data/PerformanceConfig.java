// Stand-in for the AI unit SDK's com.oplus.rensalia.core.data.PerformanceConfig: a detector's tuning parameters.
package com.oplus.rensalia.core.data;

import com.oplus.rensalia.core.ParamPackage;

public abstract class PerformanceConfig implements Cloneable {
    public abstract ParamPackage applyParam();

    @Override
    public abstract PerformanceConfig clone();
}
