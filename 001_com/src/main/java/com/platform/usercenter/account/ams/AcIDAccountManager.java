/*
 * Adapts the account SDK to the AcIAccountManager interface as a process-wide singleton reached
 * through getInstance. init must run before the other calls. Its first call keeps the application
 * context and blocks the calling thread while the SDK is initialised on the main thread. Later
 * calls read that context to build clients, refresh the old token and query login state. Logout
 * listeners are kept in a static list owned by AcIDAccountOperateReceiver, so register and
 * unregister only change that shared list.
 */
package com.platform.usercenter.account.ams;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.calnotec.AccountUtils2;
import com.calnotec.IdAccountClient;
import com.calnotec.IdNetwork;
import com.calnotec.OldAccountClient;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.common.constants.AccountLoginStatus;
import com.platform.usercenter.common.util.AcAppHelper;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcThreadPoolUtils;
import com.platform.usercenter.common.util.Submitter;

import kotlin.Unit;

@Keep
public class AcIDAccountManager extends AcIAccountManager {

    private static final String TAG = "AcIDAccountManager";

    /**
     * Replaced on every init call, unlike appContext.
     */
    private AcAccountConfig idConfig;

    /**
     * Set once by the first init and never cleared; getClient refuses to run while it is null.
     */
    private Context appContext;

    public static class InstanceHolder {
        public static AcIDAccountManager instance = new AcIDAccountManager();
    }

    public static AcIDAccountManager getInstance() {
        return InstanceHolder.instance;
    }

    @Deprecated
    @Override
    public String getOldToken(Context context) {
        AcLogUtil.i(TAG, "getOldToken");
        return AccountAgent.getToken(context, "");
    }

    @Override
    public void init(Context context, AcAccountConfig config) {
        // Only the first init stores the context and runs SDK setup; repeated calls skip both and
        // just swap the config.
        if (appContext == null) {
            appContext = context.getApplicationContext();
            initInMain(appContext,config.timeout);
        }
        idConfig = config;
        AcAppHelper.init(appContext);
        // Set on every init, including repeats, so a config change is signalled even when SDK
        // setup is skipped.
        IdNetwork.needsReinit = true;
        AcLogUtil.i(TAG, "init by appId: ${config.appId}");
    }

    private void initInMain(final Context context,long timeout) {
        // blocks up to timeout while the SDK init is posted to the main thread
        AcThreadPoolUtils.runInBlock(timeout, submitter -> postInitToMain(context, submitter));
    }

    public static void initSdkOnMain(final Context context, Submitter submitter) {
        initSdkOnMainImpl(context,submitter);
    }

    /**
     * The result type is Unit because this serves as the task given to runInBlock; it only posts
     * the work and returns before the SDK is ready.
     */
    public static Unit postInitToMain(final Context context, Submitter submitter) {
        return postInitToMainImpl(context,submitter);
    }

    private static void initSdkOnMainImpl(final Context context, Submitter submitter) {
        // Builds and installs a config only when the client has none, so running this again leaves
        // an existing setup untouched.
        if(AccountAgentClient.get().getConfig() == null){
            AccountSDKConfig config = new AccountSDKConfig.Builder()
                .context(context)
                .create();
            AccountAgentClient.get().init(config);
        }

        AcLogUtil.i(TAG,"init in main thread finish");
        // Reports completion to the submitter handed down from runInBlock, with null as the value;
        // initInMain waits on this or on its timeout.
        submitter.submit(null);
    }

    private static Unit postInitToMainImpl(final Context context, final Submitter submitter) {
        AcLogUtil.i(TAG,"ready to init in main thread");
        AcThreadPoolUtils.runOnMainThread(() -> {
            initSdkOnMain(context, submitter);
        });

        // Unit has no value to return here, so null stands for it.
        return null;
    }

    @Deprecated
    @Override
    public void refreshOldToken(AcCallback<AcApiResponse<AcAccountToken>> callback){
        AcLogUtil.i(TAG,"refreshOldToken");
        OldAccountClient.Companion.getInstance(appContext).refreshToken(callback);
    }

    @Override
    public IAcAccountClient getClient(String appId) {
        if(appContext == null){
            // Fails fast when init has not run, since a client needs the stored application
            // context.
            throw new IllegalStateException("Please init context first!");
        }
        // Each call builds a new client, so callers that want to reuse one must keep it.
        return new IdAccountClient(appId,appContext);
    }

    @Override
    public AccountLoginStatus getAccountLoginStatus() {
        // A status of 1 maps to LOGIN and 2 to LOGOUT. Any other value falls through to the SDK's
        // own isLogin check, for example 0 reports LOGIN only if that check returns true.
        int status = AccountUtils2.getLoginStatus(appContext);
        AcLogUtil.i(TAG,"getAccountLoginStatus "+status);
        if(status == 1){
            return AccountLoginStatus.LOGIN;
        }
        if(status == 2){
            return AccountLoginStatus.LOGOUT;
        }
        if(AccountAgent.isLogin(appContext,"")){
            return AccountLoginStatus.LOGIN;
        }
        return AccountLoginStatus.LOGOUT;
    }

    @Override
    public Intent getAccountSettingIntent(Context context) {
        return AccountHelper.getUserCenterIntent(context);
    }

    @Override
    public void registerLogoutCallback(ILogoutCallback logoutCallback) {
        AcLogUtil.i(TAG,"registerLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.add(logoutCallback);
    }

    @Override
    public void unregisterLogoutCallback(ILogoutCallback logoutCallback) {
        AcLogUtil.i(TAG,"unregisterLogoutCallback");
        AcIDAccountOperateReceiver.logoutCallbacks.remove(logoutCallback);
    }

    public AcAccountConfig getConfig() {
        return idConfig;
    }

    @Override
    public boolean isOpen(){
        return false;
    }

    @Override
    public int getVersionCode() {
        return 10300;
    }

    @Override
    public String getVersionName() {
        return "1.3.0";
    }

}
