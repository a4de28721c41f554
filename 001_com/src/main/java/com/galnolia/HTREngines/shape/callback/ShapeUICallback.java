/*
 * Generic callback with one method that receives a result value of type T.
 */
package com.galnolia.HTREngines.shape.callback;

/**
 * 主线程更改UI的回调
 */
public interface ShapeUICallback<T> {
    void onSuccess(T data);
}
