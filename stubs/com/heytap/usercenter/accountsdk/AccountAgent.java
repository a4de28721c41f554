// Stand-in for the account SDK's entry (outside SDK, not in the tree). The sign-in service is not rebuilt: this answers as
// the device's account service does. Nobody is signed in until the app asks for the login (reqSignInAccount, reqReSignin);
// then the user is taken to have signed in through the account app's login screen, and the service holds one plain local
// account (ids and token built plainly) for the whole device, so it stays signed in for every app process and install.
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

public final class AccountAgent {
    private static final String TAG = "AccountAgent";

    /** Result code of a request that ends without a signed-in account: the app asks for a sign-in on it. */
    public static final String RESULT_CODE_NOT_LOGIN = "30003045";
    /** Result code of a request answered with the signed-in account. */
    public static final String RESULT_CODE_SUCCESS = "30001001";

    private static final String LOCAL_SSOID = "1000001";
    private static final String LOCAL_ACCOUNT_NAME = "local-user";

    /** The device's signed-in account, or null while nobody is signed in. */
    private static volatile AccountEntity account;

    private AccountAgent() {
    }

    public static boolean isLogin(Context context, String appCode) {
        return account != null;
    }

    public static String getToken(Context context, String appCode) {
        AccountEntity current = account;
        return current == null ? null : current.authToken;
    }

    public static AccountResult getAccountResult(Context context, String appCode) {
        AccountEntity current = account;
        return current == null ? null : new AccountResult(Integer.parseInt(RESULT_CODE_SUCCESS), current.accountName);
    }

    public static AccountEntity getAccountEntity(Context context, String appCode) {
        return account;
    }

    public static void getSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback callback) {
        finish(callback);
    }

    /** The account app's login screen is taken as passed: the device signs in to its local account. */
    public static void reqSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback callback) {
        signIn();
        finish(callback);
    }

    /** The account app's login screen is taken as passed; the device signs in again to its local account. */
    public static void reqReSignin(Context context, Handler handler, String appCode) {
        signIn();
    }

    /** The account app that would hand a token to the handler is absent; nothing is sent. */
    public static void reqToken(Context context, Handler handler, String appCode) {
        Log.w(TAG, "reqToken: no account app");
    }

    private static synchronized void signIn() {
        if (account == null) {
            AccountEntity entity = new AccountEntity();
            entity.ssoid = LOCAL_SSOID;
            entity.accountName = LOCAL_ACCOUNT_NAME;
            entity.authToken = "token-" + LOCAL_SSOID;
            account = entity;
            Log.i(TAG, "signed in as " + LOCAL_ACCOUNT_NAME);
        }
    }

    private static void finish(AccountNameTask.onReqAccountCallback callback) {
        if (callback == null) {
            return;
        }
        AccountEntity current = account;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onReqStart();
            SignInAccount result = new SignInAccount();
            result.isLogin = current != null;
            if (current == null) {
                result.resultCode = RESULT_CODE_NOT_LOGIN;
                result.resultMsg = "not signed in";
            } else {
                result.resultCode = RESULT_CODE_SUCCESS;
                result.resultMsg = "success";
                result.token = current.authToken;
                result.deviceId = "device-" + current.ssoid;
                BasicUserInfo info = new BasicUserInfo();
                info.ssoid = current.ssoid;
                info.userName = current.accountName;
                info.accountName = current.accountName;
                result.userInfo = info;
            }
            callback.onReqFinish(result);
        });
    }
}
