// Stand-in for the AI unit SDK's com.oplus.aiunit.core.UnitClient: a client running untyped actions; the AI unit service is not on this host, so each ends in its failure branch.
package com.oplus.aiunit.core;

import android.content.Context;

import com.oplus.rensalia.core.BaseClient;
import com.oplus.rensalia.core.base.FrameDetector;

public class UnitClient<I, O> extends BaseClient<I, O> {
    public UnitClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    /** Runs the action; its answer is the service's JSON text, or null. */
    public String runAction(Action action) {
        Object result = super.runAction(action);
        return result == null ? null : result.toString();
    }

    public interface Action extends BaseClient.Action<Object> {
    }
}
