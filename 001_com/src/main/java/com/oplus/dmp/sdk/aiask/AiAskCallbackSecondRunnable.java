/*
 * Reports an LLM response timeout through the static hook on DmpAiAskResponseCallback when run.
 */
package com.oplus.dmp.sdk.aiask;

/**
 * 首token返回超时回调任务
 *
 */
public final class AiAskCallbackSecondRunnable implements Runnable {
    @Override
    public void run() {
        DmpAiAskResponseCallback.onLlmResponseTimeout();
    }
}
