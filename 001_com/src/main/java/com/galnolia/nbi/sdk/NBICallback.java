/*
 * Receives the results of an NBI load and transform: loaded, the drawn axis and outline paths plus
 * unsupported paths, progress chunks, errors and cancellation.
 */
package com.galnolia.nbi.sdk;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.common.callback.INoProguard;

import java.util.List;

public interface NBICallback extends INoProguard {
    /**
     * nbi check model
     */
    void onLoad();

    void onDrawNBIPath(long param, List<NBIAxisPath> nbiAxisPathList, List<RecognizePath> nbiOutlinePathList, List<NBIAxisPath> unsupportedNBIAxisPathList);

    void onError(Exception e);

    default void onProgress(int index, int total) {
        // Default empty method
    }

    void onCancel();

}
