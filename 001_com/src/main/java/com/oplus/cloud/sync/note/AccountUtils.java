/*
 * Wraps the account SDK's static calls, each made with one fixed app code, to read the signed-in
 * account's name, its old user name, its token and its login state. The two name lookups each
 * fetch a fresh account result and log what they read. When that result is null, the account name
 * falls back to a fixed literal, but the old user name comes back as null, so callers of the two
 * methods must handle the missing case differently.
 */
package com.oplus.cloud.sync.note;

import android.content.Context;
import android.util.Log;


import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.oplus.note.logger.NoteLoggers;

public class AccountUtils {
    /**
     * Passed unchanged as the app code to every account SDK call in this class.
     */
    private static final String APP_CODE = "2001";
    private static final String TAG = "AccountUtil";

    public static String getAccountName(Context context) {
        AccountResult accountResult = AccountAgent.getAccountResult(context, APP_CODE);
        if (accountResult != null) {
            String oldUserName = accountResult.getOldUserName();
            String accountName = accountResult.getAccountName();
            // Both names are logged, but only the account name is returned.
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "getAccountName oldUserName=" + oldUserName + " accountName=" + accountName);
            return accountName;
        }
        NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "getAccountName accountResult=null");
        return "oneplus";
    }

    public static String getOldUserName(Context context) {
        AccountResult accountResult = AccountAgent.getAccountResult(context, APP_CODE);
        if (accountResult != null) {
            String oldUserName = accountResult.getOldUserName();
            NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "getOldUserName oldUserName=" + oldUserName);
            return oldUserName;
        }
        NoteLoggers.notesCloudLogger.log(Log.WARN, TAG, "getOldUserName accountResult=null");
        return null;
    }

    public static String getToken(Context context) {
        return AccountAgent.getToken(context, APP_CODE);
    }

    public static boolean isLogin(Context context) {
        return AccountAgent.isLogin(context, APP_CODE);
    }
}
