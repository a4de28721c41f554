/*
 * Checks sign-in with the account SDK for this app and mirrors the result into the Setting
 * singleton. checkLoginState chooses an Android Q-and-later path, which is an asynchronous sign-in
 * query, or an older path, which reads an account result synchronously and on one code follows it
 * with an asynchronous request. Each path that finds a signed-in account goes through
 * setLoginState. setLoginState stores the token as uid together with the user name when either
 * differs, then reports true with the result code. Other outcomes report false with an empty
 * string or the SDK code. isLogin asks the SDK for the token directly, while logout resets only
 * the stored name and uid.
 */
package com.nearme.note.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;


import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.note.setting.Setting;
import com.nearme.note.util.AndroidVersionUtils;
import com.oplus.cloud.sync.note.AccountUtils;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public class AccountManager {
    /**
     * The values of these three codes match the literals that SignInAccountCallback checks before
     * requesting sign-in again.
     */
    public static final String ACCOUNT_EXCEPTION_CODE = "3013";
    public static final String ACCOUNT_LOGIN_LOSE_CODE = "3040";
    public static final String ACCOUNT_NOT_LOGIN_CODE = "1001";
    public static final String ACCOUNT_NOT_NETWORK = "2001";
    /**
     * logout stores this as the uid, and isLogin treats a token equal to it as signed out.
     */
    public static final String DEFAULT_SSOID = "0";
    public static final String DEFAULT_UID = "0";
    public static final String DEFAULT_USERNAME = "default";
    /**
     * Passed as the app code to every AccountAgent call in this class.
     */
    public static final String NOTE_APP_CODE = "2001";
    private static final String TAG = "AccountManager";

    /**
     * Receives the outcome: true with the SDK result code on success, or false with an empty
     * string or a result code otherwise.
     */
    public static abstract class CheckLoginRunnable {
        public abstract void run(boolean z, String str);
    }

    /**
     * Forwards unchanged to setLoginState; the callback code in this class calls this method
     * rather than setLoginState.
     */
    public static void applyLoginState(Context context, CheckLoginRunnable checkLoginRunnable, String str, String str2, String str3) {
        setLoginState(context, checkLoginRunnable, str, str2, str3);
    }

    /**
     * Holds the class lock only while this call runs; a result delivered later through an SDK
     * callback runs without the lock.
     */
    public static synchronized void checkLoginState(Context context, CheckLoginRunnable checkLoginRunnable) {
        if (AndroidVersionUtils.isHigherAndroidQ()) {
            checkLoginStateForQ(context, checkLoginRunnable);
        } else {
            checkLoginStateForP(context, checkLoginRunnable);
        }
    }

    private static void checkLoginStateForP(Context context, CheckLoginRunnable checkLoginRunnable) {
        AccountResult accountResult;
        boolean isLogin = AccountUtils.isLogin(context);
        String str = "";
        // The SDK is queried only when AccountUtils reports logged in. Not logged in, or a null
        // result, reports false with an empty string.
        if (!isLogin || (accountResult = AccountAgent.getAccountResult(context, NOTE_APP_CODE)) == null) {
            if (checkLoginRunnable != null) {
                checkLoginRunnable.run(false, str);
                return;
            }
            return;
        }
        // On code 30001001 the account name, or "" if it is null, and a freshly fetched token go
        // to setLoginState.
        if (accountResult.getResultCode() == 30001001) {
            String accountName = accountResult.getAccountName();
            if (accountName != null) {
                str = accountName;
            }
            setLoginState(context, checkLoginRunnable, str, AccountAgent.getToken(context, NOTE_APP_CODE), String.valueOf(accountResult.getResultCode()));
        } else if (accountResult.getResultCode() == 30003045) {
            AccountAgent.reqSignInAccount(context, NOTE_APP_CODE, new AccountNameTask.onReqAccountCallback() {
                @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
                public void onReqLoading() {
                }

                @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
                public void onReqStart() {
                }

                @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
                public void onReqFinish(Object obj) {
                    SignInAccount signInAccount = (SignInAccount) obj;
                    if (signInAccount == null || !signInAccount.isLogin) {
                        return;
                    }
                    BasicUserInfo basicUserInfo = signInAccount.userInfo;
                    String str2 = "";
                    // Falls back to "" when userInfo or userName is null, because setLoginState
                    // calls equals on the name.
                    String str3 = basicUserInfo == null ? str2 : basicUserInfo.userName;
                    if (str3 != null) {
                        str2 = str3;
                    }
                    Context context2 = context;
                    AccountManager.applyLoginState(context2, checkLoginRunnable, str2, AccountAgent.getToken(context2, AccountManager.NOTE_APP_CODE), signInAccount.resultCode);
                }
            });
        } else if (checkLoginRunnable != null) {
            checkLoginRunnable.run(false, str);
        }
    }

    private static void checkLoginStateForQ(Context context, CheckLoginRunnable checkLoginRunnable) {
        AccountAgent.getSignInAccount(context, NOTE_APP_CODE, new SignInAccountCallback(checkLoginRunnable, context));
    }

    /**
     * Receives the asynchronous sign-in reply on the Q-and-later path and keeps the caller's
     * runnable and context until it arrives.
     */
    static class SignInAccountCallback implements AccountNameTask.onReqAccountCallback {
        final CheckLoginRunnable callback;
        final Context context;

        SignInAccountCallback(CheckLoginRunnable checkLoginRunnable, Context context) {
            this.callback = checkLoginRunnable;
            this.context = context;
        }

        @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
        public void onReqStart() {
        }

        @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
        public void onReqLoading() {
        }

        @Override // com.heytap.usercenter.accountsdk.http.AccountNameTask.onReqAccountCallback
        public void onReqFinish(Object obj) {
            String str;
            SignInAccount signInAccount = (SignInAccount) obj;
            String str2 = "";
            if (signInAccount != null) {
                if (signInAccount.isLogin) {
                    BasicUserInfo basicUserInfo = signInAccount.userInfo;
                    if (basicUserInfo == null) {
                        str = str2;
                    } else {
                        str = basicUserInfo.userName;
                    }
                    if (str != null) {
                        str2 = str;
                    }
                    // Uses the token carried in the reply rather than calling getToken again.
                    AccountManager.applyLoginState(this.context, this.callback, str2, signInAccount.token, signInAccount.resultCode);
                    return;
                }
                // When not signed in, the caller is told false with the SDK code first. For codes
                // 1001, 3040 and 3013 a further sign-in request follows, and its reply goes to a
                // LoginCheckCallback built around this instance.
                CheckLoginRunnable checkLoginRunnable = this.callback;
                if (checkLoginRunnable != null) {
                    checkLoginRunnable.run(false, signInAccount.resultCode);
                }
                if ("1001".equals(signInAccount.resultCode) || "3040".equals(signInAccount.resultCode) || "3013".equals(signInAccount.resultCode)) {
                    AccountAgent.reqSignInAccount(this.context, AccountManager.NOTE_APP_CODE, new LoginCheckCallback(this));
                    return;
                }
                return;
            }
            // A null reply reports false with an empty string.
            CheckLoginRunnable checkLoginRunnable2 = this.callback;
            if (checkLoginRunnable2 != null) {
                checkLoginRunnable2.run(false, str2);
            }
        }
    }

    /**
     * Returns the SDK token rather than the uid stored in Setting; isLogin and setLoginState
     * compare against this live value.
     */
    private static String getUid(Context context) {
        return AccountAgent.getToken(context, NOTE_APP_CODE);
    }

    /**
     * Falls back to DEFAULT_USERNAME when no Setting instance is available.
     */
    private static String getUsername() {
        Setting setting = Setting.getInstance();
        Logger2 logger2 = NoteLoggers.notesLogger;
        logger2.log(Log.DEBUG, "AccountManager",
                new StringBuilder("[G]getUsername() setting != null ").append(setting != null).toString());
        if (setting != null) {
            logger2.log(Log.DEBUG, "AccountManager", "[G]getUsername() setting.getUsername()");
            return setting.getUsername();
        }
        return DEFAULT_USERNAME;
    }

    /**
     * Signed in only when the token is non-null, not "0" and not empty. Setting is not consulted.
     */
    public static boolean isLogin(Context context) {
        String uid = getUid(context);
        if (uid == null) {
            return false;
        }
        return (uid.equals(DEFAULT_SSOID) || uid.equals("")) ? false : true;
    }

    /**
     * Resets only the stored name and uid to their defaults; no AccountAgent call is made.
     */
    public static void logout(Context context) {
        NoteLoggers.notesLogger.log(Log.DEBUG, "AccountManager", "[G]: logout");
        Setting setting = Setting.getInstance();
        if (setting != null) {
            setting.setUsername(DEFAULT_USERNAME);
            setting.setUid(DEFAULT_SSOID);
        }
    }

    public static void reqAutoLogin(Context context) {
        AccountAgent.reqReSignin(context, null, NOTE_APP_CODE);
    }

    public static void reqToken(Context context, Handler handler) {
        AccountAgent.reqToken(context, handler, NOTE_APP_CODE);
    }

    /**
     * Argument order is (uid, username), and setLoginState passes the token as uid.
     */
    private static void setLogin(String str, String str2) {
        Setting setting = Setting.getInstance();
        Logger2 logger2 = NoteLoggers.notesLogger;
        logger2.log(Log.DEBUG, "AccountManager",
                new StringBuilder("[Login]setLogin(setting != null)= ").append(setting != null).toString());
        if (setting != null) {
            setting.setUid(str);
            setting.setUsername(str2);
        }
    }

    private static void setLoginState(Context context, CheckLoginRunnable checkLoginRunnable, String str, String str2, String str3) {
        // A null or empty token counts as not signed in and is reported before the name is
        // touched.
        if (TextUtils.isEmpty(str2)) {
            if (checkLoginRunnable != null) {
                checkLoginRunnable.run(false, "");
                return;
            }
            return;
        }
        // Writes only when the name differs from the stored one or the token differs from a fresh
        // getToken call. Example: after logout the stored name is "default", and a reply name "n1"
        // differs, so setLogin(token, "n1") runs. The caller gets true either way.
        if (!str.equals(getUsername()) || !str2.equals(getUid(context))) {
            setLogin(str2, str);
        }
        if (checkLoginRunnable != null) {
            checkLoginRunnable.run(true, str3);
        }
    }
}
