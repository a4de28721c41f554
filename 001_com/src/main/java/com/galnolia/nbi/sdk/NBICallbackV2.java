/*
 * A variant of the NBI result callback without outline paths, where progress and cancellation have
 * empty defaults and cancellation is deprecated.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.common.callback.INoProguard;

import java.util.List;

public interface NBICallbackV2 extends INoProguard {

    /**
     * 加载模型完成回调
     */
    void onLoad();

    void onDrawNBIPath(long param, List<NBIAxisPath> nbiAxisPathList, List<NBIAxisPath> unsupportedNBIAxisPathList);

    void onError(Exception error);

    default void onProgress(int index, int total) {
        // Default empty method.
    }

    @Deprecated
    default void onCancel() {
        // Default empty method.
    }

}
