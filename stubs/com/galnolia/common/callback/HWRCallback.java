// Stand-in for the interface HWRCallback of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.callback;

/**
 * Told the result of a handwriting recognition: the whole result and its first candidate, or the error.
 */
public interface HWRCallback {
    void onSuccess(String recognizeResult, String firstResult);

    void onError(Throwable e);
}
