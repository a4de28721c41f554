// Stand-in for the TBL web engine's tracing controller (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

import java.io.OutputStream;
import java.util.concurrent.Executor;

public abstract class TracingController {
    public abstract void start(TracingConfig tracingConfig);

    public abstract boolean stop(OutputStream outputStream, Executor executor);

    public abstract boolean isTracing();
}
