// Stand-in for the AI unit SDK's com.oplus.rensalia.core.AiClient: a BaseClient that also runs tasks; with no AI unit service each ends in its failure branch.
package com.oplus.rensalia.core;

import android.content.Context;
import android.util.Log;

import com.oplus.rensalia.core.base.FrameDetector;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

public class AiClient<I, O> extends BaseClient<I, O> {
    public AiClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(context, detector, tag);
    }

    public interface Task extends Action<Object> {
        final class Default {
            private Default() {
            }

            public static void logFailure(ErrorCode code, String message) {
                Log.e("AiClient", "task failed: " + code + ", " + message);
            }
        }
    }

    public interface MoveDataListener<T> extends BaseClient.MoveDataListener<T> {
        final class ErrorReporter {
            private ErrorReporter() {
            }

            public static void report(ErrorCode code, String msg) {
                BaseClient.MoveDataListener.ErrorReporter.report(code, msg);
            }
        }
    }
}
