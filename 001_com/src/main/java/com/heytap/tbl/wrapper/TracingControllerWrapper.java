/*
 * Adapts a system TracingController to the TBL type; isTracing and stop forward directly, while
 * start first rebuilds the TBL TracingConfig as a system TracingConfig.
 */
package com.heytap.tbl.wrapper;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.tbl.webkit.TracingConfig;
import com.heytap.tbl.webkit.TracingController;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Executor;

public class TracingControllerWrapper extends TracingController {
    private android.webkit.TracingController tracingController;

    public TracingControllerWrapper(android.webkit.TracingController tracingController) {
        this.tracingController = tracingController;
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 28)
    public boolean isTracing() {
        return tracingController.isTracing();
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 28)
    public void start(@NonNull TracingConfig tracingConfig) {
        // Null is rejected here, before any builder work, with IllegalArgumentException.
        if (tracingConfig == null) {
            throw new IllegalArgumentException("tracingConfig cannot be null");
        }
        // The predefined categories come back as one int bit mask, so it is wrapped in a
        // one-element array for addCategories(int...); custom categories go in as strings and the
        // tracing mode is copied unchanged.
        int[] systemCategories = {tracingConfig.getPredefinedCategories()};
        List<String> categories = tracingConfig.getCustomIncludedCategories();
        int tracingMode = tracingConfig.getTracingMode();
        android.webkit.TracingConfig.Builder builder = new android.webkit.TracingConfig.Builder();
        builder.addCategories(systemCategories).addCategories(categories).setTracingMode(tracingMode).build();
        android.webkit.TracingConfig config = builder.build();
        tracingController.start(config);
    }

    @Override
    @SuppressLint("NewApi")
    @RequiresApi(api = 28)
    public boolean stop(@Nullable OutputStream stream, @NonNull Executor executor) {
        // Both the stream and the executor are forwarded; the boolean result is the system
        // controller's.
        return tracingController.stop(stream, executor);
    }
}
