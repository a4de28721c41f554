// Stand-in for the AI unit SDK's com.oplus.rensalia.core.BaseClient: runs actions against the AI unit service; an action on a
// unit the device holds runs, one on any other unit ends in its failure branch with kErrorInvalidServiceState.
package com.oplus.rensalia.core;

import android.content.Context;
import android.util.Log;

import com.oplus.rensalia.core.base.FrameDetector;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

public class BaseClient<I, O> extends TaggedClient {
    private final Context context;
    private final FrameDetector<I, O> detector;
    private final String tag;

    public BaseClient(Context context, FrameDetector<I, O> detector, String tag) {
        super(tag);
        this.context = context;
        this.detector = detector;
        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public FrameDetector<I, O> getDetector() {
        return detector;
    }

    public String getTag() {
        return tag;
    }

    /** Whether the AI unit service offers this client's detector: only a unit the device holds. */
    public boolean checkSupported() {
        return detector != null && detector.isSupported();
    }

    /** Whether the client's unit serves requests here, as checkSupported answers. */
    public boolean isSupported() {
        return checkSupported();
    }

    public <T> T runAction(Action<T> action) {
        if (!checkSupported()) {
            return action.failure(ErrorCode.kErrorInvalidServiceState, FrameDetector.SERVICE_UNAVAILABLE);
        }
        try {
            return action.run();
        } catch (RuntimeException e) {
            return action.failure(ErrorCode.kErrorProcessFail, String.valueOf(e.getMessage()));
        }
    }

    public void stop() {
    }

    /** Logs a failed action of this client, as its actions' default failure does. */
    public void handleFailure(ErrorCode code, String msg) {
        Action.ErrorLogger.log(code, msg);
    }

    public interface Action<T> {
        T run();

        default T failure(ErrorCode code, String msg) {
            ErrorLogger.log(code, msg);
            return null;
        }

        final class ErrorLogger {
            private ErrorLogger() {
            }

            public static void log(ErrorCode code, String msg) {
                Log.e("BaseClient", "action failed: " + code + ", " + msg);
            }
        }
    }

    public interface MoveDataListener<T> extends Action<T> {
        final class ErrorReporter {
            private ErrorReporter() {
            }

            public static void report(ErrorCode code, String msg) {
                Action.ErrorLogger.log(code, msg);
            }
        }
    }
}
