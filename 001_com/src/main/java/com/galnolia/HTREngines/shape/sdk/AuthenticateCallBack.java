/*
 * Authentication outcome callback, where success carries auth info and a message and failure
 * carries a string code and a message.
 */
package com.galnolia.HTREngines.shape.sdk;

public interface AuthenticateCallBack {
    void onSuccess(String authInfo, String message);
    void onFail(String code, String message);
}
