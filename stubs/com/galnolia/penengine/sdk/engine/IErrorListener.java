// Stand-in for the interface IErrorListener of the pen engine SDK (com.galnolia.penengine), written from its callers in this tree.
package com.galnolia.penengine.sdk.engine;

/**
 * Told by the native engine of its errors and of the result of its licence verification.
 */
public interface IErrorListener {
    void onError(int code, String msg);

    void onVerify(int code, String msg);
}
