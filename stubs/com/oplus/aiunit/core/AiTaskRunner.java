// Stand-in for the AI unit SDK's com.oplus.aiunit.core.AiTaskRunner: the task type of the AI unit clients.
package com.oplus.aiunit.core;

import com.oplus.rensalia.core.BaseClient;
import com.oplus.rensalia.core.protocol.common.ErrorCode;

public final class AiTaskRunner {
    private AiTaskRunner() {
    }

    public interface Task extends BaseClient.Action<Object> {
        final class Reporter {
            private Reporter() {
            }

            public static void report(ErrorCode code, String message) {
                BaseClient.Action.ErrorLogger.log(code, message);
            }
        }
    }
}
