/*
 * Generic holder for one request body, set through the constructor or setParam and read back with
 * getParam.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

public class RequestParam<T> {
    private T mParam;

    public RequestParam(T param) {
        this.mParam = param;
    }

    public T getParam() {
        return this.mParam;
    }

    public void setParam(T param) {
        this.mParam = param;
    }

    public RequestParam() {
    }
}
