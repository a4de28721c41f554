/*
 * Receives the result of an account-name request and, only when it reports a signed-in account,
 * passes the user name, a fetched token and the result code together with the holder's context and
 * runnable to AccountManager.applyLoginState.
 */
package com.nearme.note.logic;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class LoginCheckCallback implements AccountNameTask.onReqAccountCallback {

    public final AccountManager.SignInAccountCallback holder;

    public LoginCheckCallback(AccountManager.SignInAccountCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onReqFinish(Object result) {
        SignInAccount accountInfo = (SignInAccount) result;
        // A null result or a signed-out account ends here silently, so applyLoginState is never
        // reached.
        if (accountInfo != null && accountInfo.isLogin) {
            BasicUserInfo basicUserInfo = accountInfo.userInfo;
            // Missing user info and a null name both become an empty string.
            String stringName = basicUserInfo == null ? "" : basicUserInfo.userName;
            if (stringName == null) {
                stringName = "";
            }
            AccountManager.SignInAccountCallback accountManagerHolder = this.holder;
            String token = AccountAgent.getToken(accountManagerHolder.context, "2001");
            AccountManager.CheckLoginRunnable checkLoginRunnable = accountManagerHolder.callback;
            String resultCode = accountInfo.resultCode;
            AccountManager.applyLoginState(accountManagerHolder.context, checkLoginRunnable, stringName, token, resultCode);
        }
    }

    @Override
    public void onReqLoading() {
    }

    @Override
    public void onReqStart() {
    }
}
