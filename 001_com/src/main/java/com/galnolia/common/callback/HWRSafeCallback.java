package com.galnolia.common.callback;

/**
 * Callback carrying only a success result; it has no error path.
 */
public interface HWRSafeCallback<T> {
    /**
     * 任务执行成功，返回结果
     *
     * @param ret 返回结果
     */
    void onSuccess(T ret);
}
