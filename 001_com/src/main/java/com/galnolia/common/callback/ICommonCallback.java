/*
 * Result callback where only success must be implemented; exceptions are ignored unless
 * overridden.
 */
package com.galnolia.common.callback;

public interface ICommonCallback<T> {
    void onSuccess(T targetValue);

    default void onException(Exception exception) {
    }


}
