/*
 * Declares one method, getAccount, returning an instance of accountsdk type b.
 */
package com.ixtavio.process.bridge.interceptor;

public interface AccountHolder {
    com.heytap.service.accountsdk.b getAccount();
}
