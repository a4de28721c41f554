/*
 * Mutable box shared by a waiting thread and an account callback: the caller creates latch, and
 * the callback stores accountInfo and counts it down. The constructor keeps nothing from its
 * argument. log prefixes messages with the thread name and id, e.g. "[main : 1]-text".
 */
package com.heytap.cloudkit.libcommon.account;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import com.heytap.cloudkit.libcommon.log.CloudLog;

public final class SignInResultHolder {
    private static final String TAG = "CloudAccountAgentDelegate";
    public CountDownLatch latch;
    public AccountInfo accountInfo;

    public SignInResultHolder(AccountAgent2 agent) {
    }

    public static void log(String str) {
        Object[] objArr = new Object[3];
        Thread currentThread = Thread.currentThread();
        Locale locale = Locale.getDefault();
        objArr[0] = currentThread.getName();
        objArr[1] = currentThread.getId();
        objArr[2] = str;
        CloudLog.debug(TAG, String.format(locale, "[%s : %d]-%s", objArr));
    }
}
