/*
 * Keeps the app's cloud sync switch, sync state and last sync time, reading and writing them
 * through CloudSwitchCacheDataSource once CloudKitSwitchCompatUtil reports that the installed
 * cloud service supports switches. One shared instance holds a volatile in-memory copy of the sync
 * switch (cacheSwitchResult). That copy is loaded lazily from the data source, patched after each
 * successful local write and each observer callback, and read by the switch source that
 * initSwitchState installs into CloudSwitchEncoder. The encoder gets no source from this class
 * until initSwitchState runs, which also starts the first load on a background thread. When
 * switches are unsupported, or none is stored, the compat getter falls back to a registered
 * old-style switch interface.
 */
package com.heytap.cloudkit.libsync.cloudswitch;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchEncoder;
import com.heytap.cloudkit.libcommon.cloudswitch.CloudSwitchSource;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.cta.CtaStateManager;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimestamp;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSyncSwitchObserver;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetLastSyncTimeResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.GetSyncSwitchResult;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil;
import com.heytap.cloudkit.libsync.cloudswitch.compat.ICloudOldSwitchCompat;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetLastSyncTimeCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSyncStateCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;

/**
 * 同步开关配置管理类
 */

public class CloudSwitchManager {

    private static final String TAG = "CloudSwitchManager";

    /**
     * Holder idiom: sInstance is built when Holder is first touched, which happens on the first
     * getInstance call, and JVM class initialisation makes that creation happen once across
     * threads.
     */
    public static class Holder {
        private static final CloudSwitchManager sInstance = new CloudSwitchManager();

        private Holder() {
        }
    }

    public static CloudSwitchManager getInstance() {
        return Holder.sInstance;
    }

    private CloudSwitchManager() {

    }

    /**
     * In-memory copy of the sync switch, null until first loaded; after any load it is never set
     * back to null, and later changes only overwrite its switchState field in place.
     */
    private volatile GetAppSettingResult cacheSwitchResult;

    /**
     * Result of loading the switch into memory: isSuccess is false when switches are unsupported
     * or the cache read failed, and switchState is null in those cases or when no switch record is
     * stored.
     */
    public class GetAppSettingResult {
        public boolean isSuccess;
        public Integer switchState;

        public GetAppSettingResult(boolean isSuccess, Integer switchState) {
            this.isSuccess = isSuccess;
            this.switchState = switchState;
        }

        @Override
        public String toString() {
            return "GetAppSettingResult{" +
                    "isSuccess=" + isSuccess +
                    ", switchState=" + switchState +
                    '}';
        }
    }

    /**
     * Lazily creates the in-memory copy or patches it; on first use the switchState argument is
     * ignored and the whole value is reloaded from the data source, so a null argument (as
     * getSwitchMap passes) just ensures the copy exists.
     */
    private void createOrUpdateCacheSwitchResult(SwitchState switchState, String invokeFunc) {
        if (cacheSwitchResult == null) {
            getAppSettingSyncSwitch();
        } else {
            // A null switchState leaves the stored value untouched, so callers can force the lazy
            // load without changing anything.
            if (switchState != null) {
                cacheSwitchResult.switchState = switchState.state;
            }
        }
        // Still checked because the earlier branch may have called the loader, which always
        // assigns the field.
        if (cacheSwitchResult != null) {
            CloudSwitchLogger.w(TAG,
                    invokeFunc + ", cacheSwitchResult.switchState = " + cacheSwitchResult.switchState);
        }
    }

    private void refreshAppSettingSwitch() {
        getAppSettingSyncSwitch();
    }

    /**
     * 从缓存读取同步开关状态并保存到 cacheSwitchResult
     */
    @WorkerThread
    private void getAppSettingSyncSwitch() {
        // Every branch below assigns cacheSwitchResult, so after this method returns the field is
        // non-null.
        Context context = CloudAppContext.appContext;

        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (cloudVersionResult.isSuccess()) { //版本支持
            GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource
                    .getSwitch(context, CloudKitSwitchConfig.getSyncSwitchName());
            if (getSwitchCacheResult.isSuccess) {
                CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
                // The read succeeded but no switch is stored yet: recorded as success with an
                // unknown (null) state rather than as closed.
                if (cloudSwitchState == null) {
                    cacheSwitchResult = new GetAppSettingResult(true, null);
                } else {
                    cacheSwitchResult = new GetAppSettingResult(true,
                            cloudSwitchState.getSwitchState());
                }
            } else {
                CloudLog.warn(TAG, "getAppSettingSyncSwitch error" + getSwitchCacheResult.errorMsg);
                cacheSwitchResult = new GetAppSettingResult(false, null);
            }
        } else {
            CloudLog.warn(TAG, "getAppSettingSyncSwitch is not isSupportSwitch");
            cacheSwitchResult = new GetAppSettingResult(false, null);
        }
        CloudLog.warn(TAG, "cacheSwitchResult:" + cacheSwitchResult);
    }

    /**
     * Reads the switch from the old-style compat interface and normalises it: if the cloud app is
     * not installed the answer is CLOSE without asking the interface, and any value below CLOSE is
     * clamped up to CLOSE.
     */
    private int queryCloudOldSwitchCompat(Context context, @NonNull ICloudOldSwitchCompat cloudCompatInner) {

        if (!CloudDeviceInfoUtil.isCloudAppInstall(context)) {
            CloudSwitchLogger
                    .w(TAG, "queryCloudOldSwitchCompat CloudAppInstall not install ");
            return SwitchState.CLOSE.state;
        }

        int switchState = cloudCompatInner.getOldSyncSwitchState(context);

        // For example, a raw value one below CLOSE.state becomes CLOSE.state; values at or above
        // CLOSE pass through unchanged.
        if (switchState < SwitchState.CLOSE.state) {
            CloudSwitchLogger
                    .w(TAG,
                            "queryCloudOldSwitchCompat switchState illegal switchState:" + SwitchState.CLOSE.state);
            switchState = SwitchState.CLOSE.state;

        }
        return switchState;
    }

    /**
     * 获取同步开关状态，不支持开关时尝试旧版兼容接口
     */
    @WorkerThread
    public synchronized GetSyncSwitchResult getSyncSwitchCompat() {
        Context context = CloudAppContext.appContext;
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);

        // Unsupported service: only the specific SWITCH_NOT_SUPPORT error, with a compat interface
        // registered, gets a second chance through the old switch; any other error is returned as
        // is.
        if (!cloudVersionResult.isSuccess()) {
            // 判断是否为网盘包兼容
            if ((cloudVersionResult.getBizErrorCode() == CloudBizError.SWITCH_NOT_SUPPORT.getCode())
                    && (CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null)) {
                CloudSwitchLogger
                        .w(TAG, "getSyncSwitchCompat fail " + cloudVersionResult);
                int switchState = CloudKitSwitchCompatUtil.getCloudOldSwitchCompat()
                        .getOldSyncSwitchState(context);
                CloudSwitchLogger
                        .i(TAG,
                                "getSyncSwitchCompat try getOldSyncSwitchState:" + switchState);
                // A value below CLOSE is taken as no valid answer, so control falls through and
                // the original unsupported error is returned instead.
                if (switchState >= SwitchState.CLOSE.state) {
                    GetSyncSwitchResult syncSwitchResult = new GetSyncSwitchResult(CloudKitError.NO_ERROR, switchState);
                    return syncSwitchResult;
                }
            } else {
                CloudSwitchLogger.e(TAG, "getSyncSwitchCompat error " + cloudVersionResult);
            }
            return new GetSyncSwitchResult(cloudVersionResult);
        }
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource
                .getSwitch(context, CloudKitSwitchConfig.getSyncSwitchName());
        if (!getSwitchCacheResult.isSuccess) {
            return new GetSyncSwitchResult(
                    CloudKitError.createByFormat(CloudKitError.SWITCH_GET_SWITCH_FAIL, getSwitchCacheResult.errorMsg));
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;

        GetSyncSwitchResult syncSwitchResult = new GetSyncSwitchResult(CloudKitError.NO_ERROR);

        // No stored switch on a supported service: the old compat switch is consulted only on SDK
        // levels up to 34; otherwise, or with no compat interface, a missing record reads as
        // CLOSE.
        if (cloudSwitchState == null && CloudKitSwitchCompatUtil.getCloudOldSwitchCompat() != null
                && Build.VERSION.SDK_INT <= 34) {
            int switchState = queryCloudOldSwitchCompat(context,
                    CloudKitSwitchCompatUtil.getCloudOldSwitchCompat());
            CloudSwitchLogger
                    .i(TAG,
                            "getSyncSwitchCompat null try getCloudOldSwitchCompat switchState:" + switchState);

            syncSwitchResult.switchState = switchState;
        } else {
            CloudSwitchLogger
                    .i(TAG,
                            "getSyncSwitchCompat success " + cloudSwitchState);
            syncSwitchResult.switchState = cloudSwitchState == null ? SwitchState.CLOSE.state
                    : cloudSwitchState.getSwitchState();
        }
        return syncSwitchResult;
    }

    /**
     * Steps run in order: support check, skip if unchanged, persist, patch the in-memory copy,
     * then report. Because the copy is patched only after setSwitch succeeds, a failed write
     * leaves memory matching storage.
     */
    @WorkerThread
    private synchronized CloudKitError setSyncSwitch(String depictionSwitchName,
                                        SwitchState switchState, boolean isChangeBySdk) {
        int cloudSyncSwitchState = switchState.state;
        Context context = CloudAppContext.appContext;

        // 1、1st check if cloud disk support switch
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setSyncSwitch error name: " + depictionSwitchName + ", " + switchState.state + ", getCloudVersionResult:" + cloudVersionResult);
            return cloudVersionResult;
        }

        // 1、2nd check if switch state changed
        GetSwitchCacheResult preSwitchCache = CloudSwitchCacheDataSource
                .getSwitch(context, depictionSwitchName);
        CloudSwitchState preSwitchState = preSwitchCache.cloudSwitchState;
        // A repeated request with the same state returns success without writing, patching memory
        // or reporting; if no record exists yet, the write always goes ahead.
        if (preSwitchState != null && preSwitchState.getSwitchState() == cloudSyncSwitchState) {
            CloudSwitchLogger.w(TAG, "setSyncSwitch duplication preSwitchCache:" + preSwitchCache.cloudSwitchState + ", ignore switchState:" + switchState);
            return CloudKitError.createSuccess("no need set, duplication state");
        }

        // 2、save sync switch state to cache
        CloudSwitchState cloudSwitchState = new CloudSwitchState();
        cloudSwitchState.setSwitchName(depictionSwitchName);
        cloudSwitchState.setSwitchState(cloudSyncSwitchState);
        // The record carries a timestamp from CloudTimestamp so the stored state shows when it
        // last changed.
        cloudSwitchState.setSwitchUpdateTime(CloudTimestamp.now());

        if (!CloudSwitchCacheDataSource.setSwitch(context, cloudSwitchState)) {
            CloudSwitchLogger.i(TAG, "setSyncSwitch fail name: " + depictionSwitchName + ", " + cloudSwitchState);

            return CloudKitError.SET_SWITCH_FAIL;
        }
        CloudSwitchLogger.i(TAG, "setSyncSwitch success name: " + depictionSwitchName + ", isReport:" + isChangeBySdk + ", " + cloudSwitchState);
        createOrUpdateCacheSwitchResult(switchState, "setSyncSwitch()");

        // Only SDK-initiated changes are sent to CloudSwitchReportManager; changes that arrive
        // from elsewhere are stored but not reported.
        if (isChangeBySdk) {
            CloudSwitchReportManager.getInstance().report(cloudSwitchState);
        }
        return CloudKitError.NO_ERROR;
    }

    /**
     * Public entry for the configured sync switch name. For SDK-initiated changes the CTA state is
     * set to true first, before any support or duplicate check, so it is set even when the write
     * itself is skipped or fails.
     */
    @WorkerThread
    public CloudKitError setSyncSwitch(SwitchState switchState, boolean isChangeBySdk) {
        if (isChangeBySdk) {
            CtaStateManager.setCtaState(true);
        }
        return setSyncSwitch(CloudKitSwitchConfig.getSyncSwitchName(), switchState, isChangeBySdk);
    }

    /**
     * Writes the sync state and then the last sync time; if the second write fails the new sync
     * state is already stored while SET_LAST_SYNC_TIME_FAIL is returned.
     */
    @WorkerThread
    public synchronized CloudKitError setSyncState( CloudSyncState cloudSyncState) {
        Context context = CloudAppContext.appContext;
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "setSyncState error cloudSyncState:" + cloudSyncState.state + ", getCloudVersionResult:" + cloudVersionResult);
            return cloudVersionResult;
        }

        if (!CloudSwitchCacheDataSource.setSyncState(context, CloudKitSwitchConfig.getSyncStateKey(), cloudSyncState)) {
            CloudSwitchLogger.i(TAG, "setSyncState fail  " + cloudSyncState);
            return CloudKitError.SET_SYNC_STATE_FAIL;
        }

        // Any non-default state stamps the current wall-clock time in milliseconds as the last
        // sync time.
        if (cloudSyncState != CloudSyncState.DEFAULT) {
            // 更新当前系统毫秒时间戳
            long restoreTime = System.currentTimeMillis();
            if (!CloudSwitchCacheDataSource.setLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey(), restoreTime)) {
                CloudSwitchLogger.i(TAG, "setLastSyncTime fail  " + restoreTime);
                return CloudKitError.SET_LAST_SYNC_TIME_FAIL;
            }
        } else {
            // 当处在默认的同步状态下
            long restoreTime = 0;
            // Back in the default state the last sync time is reset to 0; the result of this write
            // is not checked, so the method still returns NO_ERROR.
            CloudSwitchCacheDataSource.setLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey(), restoreTime);
        }
        return CloudKitError.NO_ERROR;
    }

    @WorkerThread
    public synchronized GetLastSyncTimeResult getLastSyncTime() {
        if (!CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking().loggedIn) {
            CloudSwitchLogger.e(TAG, "getLastSyncTime not login");
            return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, 0L);
        }
        Context context = CloudAppContext.appContext;
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            return new GetLastSyncTimeResult(cloudVersionResult);
        }
        GetLastSyncTimeCacheResult getLastSyncTimeCacheResult = CloudSwitchCacheDataSource
                .getLastSyncTime(context, CloudKitSwitchConfig.getLastSyncTimeKey());
        if (!getLastSyncTimeCacheResult.isSuccess) {
            return new GetLastSyncTimeResult(
                    CloudKitError
                            .createByFormat(CloudKitError.GET_LAST_SYNC_TIME_FAIL, getLastSyncTimeCacheResult.errorMsg));
        }
        return new GetLastSyncTimeResult(CloudKitError.NO_ERROR, getLastSyncTimeCacheResult.lastSyncTime);
    }

    @WorkerThread
    public synchronized GetSyncStateResult getSyncState() {
        if (!CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking().loggedIn) {
            CloudSwitchLogger.e(TAG, "getSyncState not login");
            return new GetSyncStateResult(CloudKitError.NO_ERROR, CloudSyncState.DEFAULT.state);
        }
        Context context = CloudAppContext.appContext;
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            return new GetSyncStateResult(cloudVersionResult);
        }
        GetSyncStateCacheResult getSyncStateCacheResult = CloudSwitchCacheDataSource
                .getSyncState(context, CloudKitSwitchConfig.getSyncStateKey());
        if (!getSyncStateCacheResult.isSuccess) {
            return new GetSyncStateResult(
                    CloudKitError
                            .createByFormat(CloudKitError.GET_SYNC_STATE_FAIL, getSyncStateCacheResult.errorMsg));
        }
        return new GetSyncStateResult(CloudKitError.NO_ERROR, getSyncStateCacheResult.cloudSyncState.state);
    }

    /**
     * Observes the configured sync switch name only; returns false without registering when
     * switches are unsupported, otherwise whatever the data source returns.
     */
    @WorkerThread
    public boolean registerSyncSwitchObserver(Context context,
                                              CloudSyncSwitchObserver cloudSwitchObserver) {
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "registerSyncSwitchObserver fail , because not support " + cloudVersionResult);
            return false;
        }

        return CloudSwitchCacheDataSource.registerSwitchObserver(context,
                CloudKitSwitchConfig.getSyncSwitchName(), cloudSwitchObserver);
    }

    /**
     * Unregisters by observer alone, not by switch name; it fails the same way as registration
     * when switches are unsupported.
     */
    @WorkerThread
    public boolean unRegisterSwitchObserver(Context context,
                                            CloudSyncSwitchObserver cloudSwitchObserver) {
        CloudKitError cloudVersionResult = CloudKitSwitchCompatUtil.isSupportSwitch(context);
        if (!cloudVersionResult.isSuccess()) {
            CloudSwitchLogger.e(TAG, "unRegisterSwitchObserver fail , because not support " + cloudVersionResult);
            return false;
        }
        return CloudSwitchCacheDataSource.unRegisterSwitchObserver(context, cloudSwitchObserver);
    }

    /**
     * Each call starts a new HandlerThread named CloudSwitch. The first load of the in-memory
     * switch is posted to it, so it runs off the caller's thread.
     */
    public void initSwitchState() {
        HandlerThread thread = new HandlerThread("CloudSwitch");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // 在后台线程加载开关缓存
        handler.post(this::refreshAppSettingSwitch);

        // The observer is built with the same handler, and each change it receives patches the
        // in-memory copy, keeping it in step with switches changed from outside this instance.
        getInstance().registerSyncSwitchObserver(CloudAppContext.appContext, new CloudSyncSwitchObserver(handler) {
            @Override
            public void onSyncSwitchChange(SwitchState newSwitchState, boolean isChangeBySdk) {
                CloudLog.warn(TAG, "switchState:" + newSwitchState
                        + " isChangeBySdk:" + isChangeBySdk);
                createOrUpdateCacheSwitchResult(newSwitchState, "onSyncSwitchChange()");
            }
        });

        // Installs the source CloudSwitchEncoder reads from; it is served from the in-memory copy
        // rather than from a fresh data source read on every call.
        CloudSwitchEncoder.SwitchEncoderHolder.instance.source = new CloudSwitchSource() {
            @Override
            public ArrayMap<String, Integer> getSwitchMap() {
                // Guarantees cacheSwitchResult is non-null before it is dereferenced on the next
                // line, loading it synchronously on the calling thread if the background load has
                // not run yet.
                createOrUpdateCacheSwitchResult(null, "getSwitchMap()");
                // An unknown state (unsupported, failed read or no record) yields null rather than
                // an empty map.
                if (cacheSwitchResult.switchState == null) {
                    return null;
                }
                ArrayMap<String, Integer> switchMap = new ArrayMap<>();
                switchMap.put(CloudKitSwitchConfig.getSyncSwitchName(), cacheSwitchResult.switchState);
                return switchMap;
            }

            @Override
            public boolean isSwitchClose() {
                ArrayMap<String, Integer> switchMap = getSwitchMap();
                // Closed only when the map exists, is non-empty and its value for the sync switch
                // name equals CLOSE; a null map (unknown state) counts as not closed.
                return (switchMap != null && !switchMap.isEmpty() && switchMap.get(CloudKitSwitchConfig.getSyncSwitchName()) == SwitchState.CLOSE.state);
            }
        };
    }

}
