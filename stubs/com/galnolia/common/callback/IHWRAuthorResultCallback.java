// Stand-in for the interface IHWRAuthorResultCallback of the handwriting SDK (com.galnolia.common), written from its callers in this tree.
package com.galnolia.common.callback;

/**
 * Told the result of a handwriting licence authorization: a code, a message and the certificate data.
 */
public interface IHWRAuthorResultCallback {
    void onCallback(int code, String message, String data);
}
