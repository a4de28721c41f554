/*
 * Result callback for success or error, plus an optional cancel hook that does nothing by default.
 */
package com.galnolia.common.callback;

public interface CoreCommonCallback<T> {

    void onSuccess(T t);

    void onError(Throwable throwable);

    /**
     * 取消某个任务
     */
    default void onCancel(long id) {
    }
}
