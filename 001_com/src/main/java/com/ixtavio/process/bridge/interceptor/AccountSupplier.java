/*
 * Exposes only getAccount, which yields a value of accountsdk type b.
 */
package com.ixtavio.process.bridge.interceptor;

public interface AccountSupplier {
    com.heytap.service.accountsdk.b getAccount();
}
