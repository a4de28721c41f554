package com.oplus.cloud.account;

/**
 * Manages the current account and its status listeners.
 */
public interface AbstractAccountManager {
    /**
     * get current account
     *
     * @return Account
     */
    Account getCurrentAccount();

    /**
     * add account status listener
     *
     * @param listener status listener {@link IAccountStatusListener}
     */
    void registerAccountStatusListener(IAccountStatusListener listener);

    /**
     * set current account.
     */
    void setCurrentAccount();


    /***
     * remove account status listener.
     *
     * @param listener status listener {@link IAccountStatusListener}
     */
    void unregisterAccountStatusListener(IAccountStatusListener listener);

    /**
     * notify account login event
     */
    void notifyAccountLogIn(Account account);


    /**
     * notify account logout event
     */
    void notifyAccountLogOut(Account account);

}
