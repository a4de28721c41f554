/*
 * Forwards account operations to a replaceable AccountAgent2 held in a volatile field, and is
 * reached as a singleton through AccountManagerHolder. While no agent is set, the asynchronous
 * calls return with only a debug log, so their callbacks never fire. getSignInAccountBlocking
 * turns the asynchronous lookup into a wait of at most ten seconds. logout waits on initLatch when
 * no agent is set, then repeats a retryable failed logout a limited number of times.
 */
package com.heytap.cloudkit.libcommon.account;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.provider.LogoutDeleteDataResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.FileLogHelper;

/**
 * 类介绍：CloudAccountManager
 *
 */
public final class CloudAccountManager implements AccountAgent2 {

    /**
     * 账号Agent
     */
    public volatile AccountAgent2 agent;

    /**
     * 等待账号Agent初始化
     */
    public final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * 单例持有
     */
    public static final class AccountManagerHolder {
        /**
         * 单例
         */
        public static final CloudAccountManager instance = new CloudAccountManager();
    }

    /**
     * Returns an empty AccountInfo, never null, in three cases: no agent is set, the callback does
     * not arrive within 10 seconds, or the wait is interrupted.
     */
    @WorkerThread
    @NonNull
    public AccountInfo getSignInAccountBlocking() {
        if (agent == null) {
            return new AccountInfo();
        }

        // Reads the volatile field once, so the lookup below uses a single agent even if another
        // thread changes the field meanwhile.
        AccountAgent2 currentAgent = agent;
        SignInResultHolder holder = new SignInResultHolder(currentAgent);
        holder.accountInfo = null;
        holder.latch = new CountDownLatch(1);

        currentAgent.getSignInAccount(accountInfo -> {
            SignInResultHolder.log("getSignInAccount result " + accountInfo.toString());
            holder.accountInfo = accountInfo;
            holder.latch.countDown();
        });
        try {
            // await returns false on timeout. Both outcomes are only logged, and the null check
            // below decides what is returned.
            SignInResultHolder.log("await result " + holder.latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            SignInResultHolder.log("getSignInAccount error " + e.toString());
        }
        if (holder.accountInfo == null) {
            return new AccountInfo();
        }
        return holder.accountInfo;
    }

    @Override
    public void refreshToken(@NonNull CompletableCallback callback) {
        if (agent == null) {
            CloudLog.debug("CloudAccountManager", "refreshTokenWhenTokenExpire mAccountAgent is not init");
            return;
        }
        agent.refreshToken(callback);
    }

    @Override
    public void getSignInAccount(@NonNull AccountInfoCallback callback) {
        if (agent == null) {
            CloudLog.debug("CloudAccountManager", "getSignInAccount mAccountAgent is not init");
            return;
        }
        agent.getSignInAccount(callback);
    }

    @Override
    public void requestSignInAccount(@NonNull AccountInfoCallback activity) {
        if (agent == null) {
            CloudLog.debug("CloudAccountManager", "reqSignInAccount mAccountAgent is not init");
            return;
        }
        agent.requestSignInAccount(activity);
    }

    /**
     * 登出接口
     *
     * @param isDeleteData isDeleteData
     * @return LogoutDeleteDataResult
     */
    @Override
    public LogoutDeleteDataResult logout(boolean isDeleteData) {
        // With no agent set, waits on initLatch without a timeout. An exception from that wait is
        // only logged, and the loop below still runs.
        try {
            if (agent == null) {
                Log.w("CloudAccountManager", "onLogout mAccountAgent is not init");
                initLatch.await();
            }
        } catch (Exception e) {
            FileLogHelper.logErrorMessage(e, new StringBuilder("onLogout mAccountAgent is not init e: "), "CloudAccountManager");
        }
        CloudLog.warn("CloudAccountManager", "onLogout deleteData:" + isDeleteData);
        int index = 0;
        LogoutDeleteDataResult logoutDeleteDataResult = null;
        // Calls agent.logout at least once, and again while the result is a failure marked
        // retryable, up to three calls in all. Traced: after retryable failures index becomes 1,
        // 2, 3, and 3 < 3 ends the loop. A null result repeats the call regardless of index.
        while (logoutDeleteDataResult == null || (!logoutDeleteDataResult.isSuccess()
                && logoutDeleteDataResult.isCanRetry() && index < 3)) {
            index++;
            long waste = System.currentTimeMillis();
            logoutDeleteDataResult = agent.logout(isDeleteData);
            CloudLog.warn("CloudAccountManager", "onLogout deleteData waste time:" + (System.currentTimeMillis() - waste));
        }
        return logoutDeleteDataResult;
    }
}
