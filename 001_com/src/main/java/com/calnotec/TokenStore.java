/*
 * Contract for reading and saving a token, saving an API response under a string, and checking
 * presence.
 */
package com.calnotec;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

public interface TokenStore {

    String getToken();

    void saveToken(String encryptToken);

    void saveResponse(String s, AcApiResponse<?> response);

    boolean hasToken(String s);
}
