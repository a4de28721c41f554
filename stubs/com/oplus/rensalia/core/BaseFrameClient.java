// Stand-in for the AI unit SDK's com.oplus.rensalia.core.BaseFrameClient: a BaseClient running untyped frame actions; the AI unit service is not on this host.
package com.oplus.rensalia.core;

import android.content.Context;

import com.oplus.rensalia.core.base.FrameDetector;

public class BaseFrameClient<I, O> extends BaseClient<I, O> {
    public BaseFrameClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface Action extends BaseClient.Action<Object> {
    }
}
