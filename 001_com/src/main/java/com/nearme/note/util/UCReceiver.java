/*
 * Handles the account-logout broadcast from the user center. It does nothing unless the user has
 * accepted the privacy notice. Otherwise it logs the sync agent out, clearing local account data
 * if the intent asks for it, stops and clears cloud sync, resets CloudKit state and the local
 * account, and finally broadcasts to its own package.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nearme.note.logic.AccountManager;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloudkit.CloudKitGlobalStateManager;
import com.oplus.cloudkit.SyncManager;
import com.oplus.note.logger.NoteLoggers;

public class UCReceiver extends BroadcastReceiver {

    private static final String TAG = "UCReceiver";

    public static final String EXTRA_KEY_CLEAN_DATA = "com.heytap.usercenter.clean_data";


    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    @Override
    public void onReceive(Context context, Intent intent) {
        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onReceive: " + intent);


        // 已经不同意用户协议，不用管退出帐号这种事了。
        if (!PrivacyPolicyHelper.isAgreeUserNotice(context)) {
            return;
        }

        // 是否清理当前帐号数据的逻辑
        boolean cleanData = intent.getBooleanExtra(EXTRA_KEY_CLEAN_DATA, false);

        NoteSyncAgent agent = NoteSyncAgent.getInstance();
        // 未初始化时先手动初始化
        if (!agent.hasInit()) {
            // The agent is initialised first because onAccountLogOut is called on it right after.
            agent.onCreateAgent();
        }
        DataStatisticsHelper.INSTANCE.commonOps(TAG, "03020101", cleanData + "");
        agent.onAccountLogOut(null, cleanData, true);

        NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "onReceive: " + cleanData);

        // A running sync is interrupted before its sync data is cleared.
        SyncManager.INSTANCE.interruptSync();
        SyncManager.INSTANCE.clearSyncDataByLogout();

        CloudKitGlobalStateManager.INSTANCE.setGlobalState(null);
        AccountManager.logout(context);
        // 发送 action="" 的广播
        Intent accountIntent = new Intent("");
        // The broadcast is limited to this app's own package.
        accountIntent.setPackage(context.getPackageName());
        context.sendBroadcast(accountIntent);
    }
}
