// Stand-in for the TBL web engine's tracing settings (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

import java.util.ArrayList;
import java.util.List;

public class TracingConfig {
    private final int predefinedCategories;
    private final List<String> customIncludedCategories;
    private final int tracingMode;

    public TracingConfig(int predefinedCategories, List<String> customIncludedCategories, int tracingMode) {
        this.predefinedCategories = predefinedCategories;
        this.customIncludedCategories = customIncludedCategories == null ? new ArrayList<>() : customIncludedCategories;
        this.tracingMode = tracingMode;
    }

    public int getPredefinedCategories() {
        return predefinedCategories;
    }

    public List<String> getCustomIncludedCategories() {
        return customIncludedCategories;
    }

    public int getTracingMode() {
        return tracingMode;
    }
}
