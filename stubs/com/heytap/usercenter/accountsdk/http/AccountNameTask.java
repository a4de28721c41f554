// Stand-in for the account SDK's sign-in request task: only its callback is used (outside SDK, not in the tree).
package com.heytap.usercenter.accountsdk.http;

public final class AccountNameTask {
    private AccountNameTask() {
    }

    public interface onReqAccountCallback {
        void onReqStart();

        void onReqLoading();

        /** Receives a SignInAccount. */
        void onReqFinish(Object result);
    }
}
