// Stand-in for the AI unit SDK's com.oplus.rensalia.core.RensaLiaClient: a BaseClient with result callbacks; the AI unit service is not on this host.
package com.oplus.rensalia.core;

import android.content.Context;

import com.oplus.rensalia.core.base.FrameDetector;

public class RensaLiaClient<I, O> extends BaseClient<I, O> {
    public RensaLiaClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface Callback<T> {
    }
}
