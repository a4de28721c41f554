// Stand-in for the AI unit SDK's com.oplus.rensalia.core.BaseAIClient: a BaseClient that runs typed tasks; the AI unit service is not on this host.
package com.oplus.rensalia.core;

import android.content.Context;

import com.oplus.rensalia.core.base.FrameDetector;

public class BaseAIClient<I, O> extends BaseClient<I, O> {
    public BaseAIClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface Task<T> extends Action<T> {
    }
}
