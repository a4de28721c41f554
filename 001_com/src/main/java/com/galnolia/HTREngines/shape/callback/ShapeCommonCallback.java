/*
 * Generic callback with a required success handler and an exception handler whose default body
 * does nothing, so implementers may omit it.
 */
package com.galnolia.HTREngines.shape.callback;

/**
 * 普通回调
 */
public interface ShapeCommonCallback<T> {
    void onSuccess(T data);

    default void onException(Exception e) {
    }
}
