/*
 * Keeps the recognizer's encrypted configuration bytes in memory and refreshes them from a remote
 * config service. getFileData serves the cached bytes, reading the stored sync path on first use,
 * and then calls syncCloudConfig. That call goes ahead only once the stored interval has passed
 * and the active network has internet; it then builds the config control and calls syncCtrlItem.
 * Each control item's version can start syncConfigFile, which backs up the current local file,
 * installs the download, records paths and version, and reloads the recognizer. Persistent state
 * lives in the dmask_config SharedPreferences, and mData is shared by the readers and the async
 * callbacks.
 */
package com.oplus.omes.pcc.ssdk.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.heytap.nearx.tangramconfig.DynamicAreaHost;
import com.heytap.nearx.tangramconfig.Env;
import com.heytap.nearx.tangramconfig.TangramConfigCtrl;
import com.heytap.nearx.tangramconfig.device.ApkBuildInfo;
import com.heytap.nearx.tangramconfig.observable.Scheduler;
import com.oplus.omes.pcc.ssdk.core.RecognizedBuilder;
import com.oplus.omes.pcc.ssdk.statistic.ListUtils;
import com.oplus.omes.pcc.ssdk.util.OmesFileReader;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CloudConfigManager {

    // 更新周期，默认为72小时，单位为小时
    private static final int SYNC_INTERVAL_DEFAULT = 72;
    // 单位换算 1小时=3600000ms
    private static final int SYNC_INTERVAL_HOUR = 60 * 60 * 1000;
    private static final String CONFIG_FILE_EXPORT = "recognizer_config_export_omes";
    private static final String RECOGNIZER_CTRL = "recognizer_control";
    private static final String PRODUCT_ID = "mdp_2268";
    private static CloudConfigManager manager;
    /**
     * Built anew by syncCloudConfig on each run that passes its checks; syncCtrlItem and
     * syncConfigFile rely on it having been set there first.
     */
    private TangramConfigCtrl mConfigCtrl;
    private Context mContext;

    private CloudConfigManager(Context context) {
        this.mContext = context;
    }

    /**
     * Cached config bytes, null until a read or a download fills them; getBakFileData and each
     * installed download replace them.
     */
    private byte[] mData = null;
    private long startTime = 0;
    /**
     * The instance keeps the context from the first call; contexts passed later are ignored.
     */
    public static synchronized CloudConfigManager getInstance(Context context) {
        if (manager == null) {
            manager = new CloudConfigManager(context);
        }
        return manager;
    }

    // 获取本地更新版本号
    private int getLocalConfigVersion() {
        SharedPreferences dmaskConfig = this.mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE);
        // This is 0 when nothing has been synced yet, so any control item with a positive version
        // triggers a download.
        return dmaskConfig.getInt("sync_version", 0);
    }

    /**
     * Returns true once at least the stored interval, counted in whole hours, has passed since the
     * last recorded sync, and in that case records the current time as the new sync time.
     */
    private boolean checkSyncInterval() {
        // 当前时间
        long currentTimeMillis = System.currentTimeMillis();
        // 上次更新时间
        long sync_cloud_config_time = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).getLong("sync_cloud_config_time", 0);
        // 本地更新周期
        int localSyncInterval = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).getInt("sync_INTERVAL", 0);
        // A stored interval of 0, which is also the default when none is set, falls back to 72
        // hours.
        if (localSyncInterval==0) {
            localSyncInterval = SYNC_INTERVAL_DEFAULT;
        }

        // Integer division truncates, so 71.9 hours elapsed gives 71, still below a 72-hour
        // interval, and no sync runs. With no stored time the difference from 0 is far above any
        // interval.
        long hours = (currentTimeMillis - sync_cloud_config_time) / SYNC_INTERVAL_HOUR;
        // 判断更新间隔是否小于指定间隔
        if (hours < localSyncInterval){
            return false;
        }else {
            // 更新同步更新时间
            SharedPreferences.Editor edit = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).edit();
            edit.putLong("sync_cloud_config_time",currentTimeMillis);
            edit.apply();
        }
        return true;
    }

    private void syncConfigFile(int version){
        final IConfigFileService service = mConfigCtrl.create(IConfigFileService.class, CONFIG_FILE_EXPORT, 2);
        service.getConfigFile().subscribe(new Function1<File, Unit>() {
            @Override
            public Unit invoke(File file) {
                if (file != null) {
                    // 更新版本信息
                    String filePath = file.getAbsolutePath();
                    file.getName();
                    Context context = mContext;
                    // The existing omes.data is copied to omes.data.bak before it is overwritten,
                    // so getBakFileData can fall back to the previous file.
                    String fileSync = context.getFilesDir().getAbsolutePath() + File.separator + "omes.data";
                    String filePathD = context.getFilesDir().getAbsolutePath() + File.separator + "omes.data.bak";
                    ListUtils.copyFile(fileSync, filePathD);
                    ListUtils.copyFile(filePath, fileSync);
                    SharedPreferences.Editor localSync = context.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).edit();
                    localSync.putString("sync_path_bak", filePathD);
                    localSync.putString("sync_path", fileSync);
                    localSync.apply();
                    // The bytes in memory come from the downloaded path, while sync_path points at
                    // the copy in the files directory that getFileData reads when mData is null.
                    mData = OmesFileReader.readOmesFile(filePath);
                    SharedPreferences.Editor edit = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).edit();
                    // The version is stored only after the file has been installed, so a failed
                    // download leaves the old version in place and a later sync retries it.
                    edit.putInt("sync_version",version);
                    edit.apply();
                    if (null!=RecognizedBuilder.recognizedManager) {
                        RecognizedBuilder.recognizedManager.reload(mData,null);
                    }
                    long end = System.currentTimeMillis();
                    long start = startTime;
                } else {
                    Log.e("pcc-sdk", "file is null");
                }
                return null;
            }
        });
    }

    /**
     * Each control item overwrites the stored interval, so with several items the last one wins.
     * Every item whose version is strictly above the stored one starts its own download.
     */
    private void syncCtrlItem() {
        // 获取控制项更新，版本号有更新再更新配置文件
        IControlItemService itemControlService = mConfigCtrl.create(IControlItemService.class, RECOGNIZER_CTRL, 0);
        itemControlService.getCtrlItem().observeOn(Scheduler.io()).subscribe(
                // 订阅观察者
                new Function1<List<ControlItem>, Unit>() {
                    @Override
                    public Unit invoke(List<ControlItem> item) {

                        for (ControlItem i:item){
                            Log.i("pcc-sdk","currentVersion:" + i.currentVersion + " lastVersion:" + mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).getInt("sync_version", 0));
                            Log.i("pcc-sdk","disableVersions:" + i.disableVersions);
                            Log.i("pcc-sdk","checkInterval:" + i.checkInterval + " lastInterval:" + mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).getInt("sync_INTERVAL", 0));
                            // 更新同步更新周期
                            SharedPreferences.Editor edit = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE).edit();
                            edit.putInt("sync_INTERVAL",i.checkInterval);
                            edit.apply();
                            // 同步配置文件
                            if (i.currentVersion>getLocalConfigVersion()){
                                syncConfigFile(i.currentVersion);
                            }
                        }
                        return null;
                    }
                },
                // 异常处理
                new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        Log.e("pcc-sdk",String.valueOf(throwable.getMessage()));
                        return null;
                    }
                });

    }

    /**
     * Replaces the cache with the backup file named in sync_path_bak, so later getFileData calls
     * return these bytes.
     */
    public byte[] getBakFileData() {
        SharedPreferences dmaskConfig = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE);
        String syncPathBak = dmaskConfig.getString("sync_path_bak", "");
        mData = OmesFileReader.readOmesFile(syncPathBak);
        return mData;
    }

    /**
     * Returns the cache at once. The sync started here delivers new bytes asynchronously, so they
     * appear only on a later call or through the recognizer reload.
     */
    public byte[] getFileData() {
        if(mData == null) {
            SharedPreferences dmaskConfig = mContext.getSharedPreferences("dmask_config", Context.MODE_PRIVATE);
            String syncPath = dmaskConfig.getString("sync_path", "");
            mData = OmesFileReader.readOmesFile(syncPath);
        }
        // 同步更新云端加载配置
        syncCloudConfig();
        return mData;
    }


    public void syncCloudConfig() {
        Log.i("pcc-sdk","syncCloudConfig...");
        if (!checkSyncInterval()){
            return;
        }
        ConnectivityManager cm =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            startTime = System.currentTimeMillis();
            Env env = Env.RELEASE;
            Log.i("pcc-sdk","syncCloudConfig release");
            // Every run that reaches this point builds a new control, which replaces any earlier
            // one.
            mConfigCtrl = new TangramConfigCtrl.Builder()
                    .productId(PRODUCT_ID)
                    .apiEnv(env)
                    .setBuildInfo(new ApkBuildInfo("", "", ""))
                    .areaHost(new DynamicAreaHost())
                    .build(mContext);

            syncCtrlItem();
        }
    }
}
