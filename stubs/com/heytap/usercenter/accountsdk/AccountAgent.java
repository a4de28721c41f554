// Stand-in for the account SDK's entry (outside SDK, not in the tree). The sign-in service and
// its account app are not here: nobody is signed in, there is no token or account entity, and a
// sign-in request finishes, on the main thread, with a signed-out account.
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    private static final String TAG = "AccountAgent";

    /** Result code of a request that ends without a signed-in account: the app asks for a sign-in on it. */
    public static final String RESULT_CODE_NOT_LOGIN = "30003045";

    private AccountAgent() {
    }

    public static boolean isLogin(Context context, String appCode) {
        return false;
    }

    public static String getToken(Context context, String appCode) {
        return null;
    }

    public static AccountResult getAccountResult(Context context, String appCode) {
        return null;
    }

    public static AccountEntity getAccountEntity(Context context, String appCode) {
        return null;
    }

    public static void getSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback callback) {
        finishSignedOut(callback);
    }

    public static void reqSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback callback) {
        finishSignedOut(callback);
    }

    /** The account app that would show its sign-in page is absent; nothing is shown. */
    public static void reqReSignin(Context context, Handler handler, String appCode) {
        Log.w(TAG, "reqReSignin: no account app");
    }

    /** The account app that would hand a token to the handler is absent; nothing is sent. */
    public static void reqToken(Context context, Handler handler, String appCode) {
        Log.w(TAG, "reqToken: no account app");
    }

    private static void finishSignedOut(AccountNameTask.onReqAccountCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onReqStart();
            SignInAccount account = new SignInAccount();
            account.isLogin = false;
            account.resultCode = RESULT_CODE_NOT_LOGIN;
            account.resultMsg = "not signed in";
            callback.onReqFinish(account);
        });
    }
}
