// Stand-in for the AI unit SDK's com.oplus.rensalia.core.DetectorClient: a BaseClient whose actions move data to the AI unit service, which is not on this host.
package com.oplus.rensalia.core;

import android.content.Context;

import com.oplus.rensalia.core.base.FrameDetector;

public class DetectorClient<I, O> extends BaseClient<I, O> {
    public DetectorClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface MoveDataListener<T> extends BaseClient.MoveDataListener<T> {
    }
}
