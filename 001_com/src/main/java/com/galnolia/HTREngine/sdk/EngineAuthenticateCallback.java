package com.galnolia.HTREngine.sdk;

/**
 * Receives the outcome of engine authorization.
 */
public interface EngineAuthenticateCallback {
    /**
     * 授权成功回调
     * @param engine 引擎实例
     * @param code 授权结果码
     * @param msg 授权结果消息
     */
    void onSuccess(Engine engine, String code, String msg);

    /**
     * 授权发生错误回调
     * @param exception 错误信息
     * @param engineHandle 错误时引擎句柄
     */
    void onError(Exception exception, String engineHandle);
}
