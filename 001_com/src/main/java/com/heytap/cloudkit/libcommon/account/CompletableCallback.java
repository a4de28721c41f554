/*
 * Bridges an asynchronous account lookup to a CompletableFuture: onAccountInfo completes the
 * future with the AccountInfo, so a caller can block on get().
 */
package com.heytap.cloudkit.libcommon.account;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

/**
 * 类介绍：异步转化为同步获取结果
 *
 */
public final class CompletableCallback implements AccountInfoCallback {

    /**
     * CompletableFuture
     */
    public final CompletableFuture future;

    public CompletableCallback(CompletableFuture future) {
        this.future = future;
    }

    @Override
    public void onAccountInfo(@NonNull AccountInfo userInfo) {
        future.complete(userInfo);
    }
}
