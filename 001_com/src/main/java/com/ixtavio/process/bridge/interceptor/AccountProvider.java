/*
 * Single-method interface whose getAccount returns an accountsdk b instance.
 */
package com.ixtavio.process.bridge.interceptor;

public interface AccountProvider {
    com.heytap.service.accountsdk.b getAccount();
}
