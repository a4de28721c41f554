/*
 * Reports a local retrieval timeout through DmpAiAskResponseCallback when run.
 */
package com.oplus.dmp.sdk.aiask;

/**
 * 本地检索超时回调任务
 *
 */
public final class AiAskCallbackFirstRunnable implements Runnable {
    @Override
    public void run() {
        DmpAiAskResponseCallback.onLocalRetrieveTimeout();
    }
}
