// Stand-in for the interface OnAuthorResultCallback of the licence library (com.galnolia.authlib), written from its callers in this tree.
package com.galnolia.authlib.interfaces;

/**
 * Told the result of a licence authorization: a code, a message and where the certificate was saved.
 */
public interface OnAuthorResultCallback {
    void onCallback(int code, String message, String savePath);
}
