/*
 * Carries the verification inputs that NoteEngineImpl.open hands to native engine creation: an
 * appId, an authEncryptionPath and a device id type that defaults to 2.
 */
package com.galnolia.penengine.sdk.engine;

// 验证类
public class VerifyInfo {
    public String appId;
    public String authEncryptionPath;

    public int deviceIdType = 2;

    public VerifyInfo() {
    }

    public VerifyInfo(String path) {
        this.authEncryptionPath = path;
    }
    public void setAuthEncryptionPath(String authEncryptionText) {
        this.authEncryptionPath = authEncryptionText;
    }

    public static native void initId();
}
