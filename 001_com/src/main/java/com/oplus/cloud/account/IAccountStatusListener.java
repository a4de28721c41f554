package com.oplus.cloud.account;

/**
 * account status listener
 */
public interface IAccountStatusListener {

    /**
     * account log out
     *
     * @param info     account info
     * @param isForced whether the logout is forced
     * @param isLocal  whether it is a local logout event
     */
    void onAccountLogOut(Account info, boolean isForced, boolean isLocal);
}
