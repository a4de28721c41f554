/*
 * Base callback that logs any error's stack trace as a warning, so subclasses need only implement
 * onSuccess.
 */
package com.galnolia.common.callback;

import com.galnolia.HTREngine.utils.LogUtil;

public abstract class AbsCoreCommonCallback<T> implements CoreCommonCallback<T> {

    private static final String TAG = AbsCoreCommonCallback.class.getSimpleName();

    @Override
    public void onError(Throwable throwable) {
        LogUtil.w(TAG, LogUtil.getStackTraceString(throwable));
    }
}
