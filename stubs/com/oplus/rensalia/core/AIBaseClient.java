// Stand-in for the AI unit SDK's com.oplus.rensalia.core.AIBaseClient: a BaseClient whose actions report their results; the AI unit service is not on this host.
package com.oplus.rensalia.core;

import android.content.Context;

import com.oplus.rensalia.core.base.FrameDetector;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

public class AIBaseClient<I, O> extends BaseClient<I, O> {
    public AIBaseClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface MoveDataListener<T> extends BaseClient.MoveDataListener<T> {
        final class ResultReporter {
            private ResultReporter() {
            }

            public static void report(ErrorCode code, String msg) {
                Action.ErrorLogger.log(code, msg);
            }
        }
    }
}
