/*
 * Declares a single-method callback that receives an int status together with summary and detail
 * text.
 */
package com.galnolia.HTREngines.shape.callback;

/**
 * 自动识别校验的回调，供接口回调
 */
public interface IShapeAuthorResultCallback {
    void onCallback(int status, String info, String detailInfo);
}
