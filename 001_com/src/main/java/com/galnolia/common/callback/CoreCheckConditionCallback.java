/*
 * Callback that computes a condition value of the caller's chosen type.
 */
package com.galnolia.common.callback;

public interface CoreCheckConditionCallback<T> {
    T checkCondition();
}
