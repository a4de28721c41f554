package com.galnolia.lxc.sdk;

/**
 * Implemented by callers of LPFWEngineManager.start; either method runs on the manager's single
 * background thread, not the caller's.
 */
public interface LPFWCallback {

    /**
     * 加载LPFW成功
     */
    void onLoad();

    /**
     * 加载LPFW失败
     * @param e 错误信息
     */
    void onError(Exception e);
}
