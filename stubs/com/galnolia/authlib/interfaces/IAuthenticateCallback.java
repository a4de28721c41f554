// Stand-in for the interface IAuthenticateCallback of the licence library (com.galnolia.authlib), written from its callers in this tree.
package com.galnolia.authlib.interfaces;

/**
 * Told the result of a licence authentication.
 */
public interface IAuthenticateCallback {
    void onCallback(int code, int detail);
}
