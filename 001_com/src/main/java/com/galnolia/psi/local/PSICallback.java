/*
 * Reports whether an asynchronous engine load succeeded or failed, with the cause.
 */
package com.galnolia.psi.local;

public interface PSICallback {

    void onLoaded();

    void onLoadFailed(Exception e);

}
