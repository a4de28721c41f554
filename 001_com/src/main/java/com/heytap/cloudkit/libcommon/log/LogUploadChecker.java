/*
 * Handles the log service's answer to the upload check started by CheckUploadTask. A negative
 * answer is only logged. A positive answer, given a configured logger and a non-null config, logs
 * device and version details and flushes pending logs. It then registers LogUploadListener for the
 * result and starts an upload for the config's trace id and time range.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.Context;
import android.util.Log;

import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.log.Logger;
import com.oplus.log.uploader.UploadManager;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

public final class LogUploadChecker implements UploadManager.UploadCheckerListener {

    /**
     * The shared NearLogManager instance, captured at construction. Its logger field is read each
     * time onNeedUpload runs.
     */
    public final NearLogManager logger;

    public LogUploadChecker() {
        this.logger = NearLogManager.DefaultHolder.defaultInstance;
    }

    @Override
    public final void onDontNeedUpload(String str) {
        Log.w("CloudNearLog", "checkUpload onDontNeedUpload msg:" + str);
    }

    @Override
    public final void onNeedUpload(UserTraceConfigDto userTraceConfigDto) {
        Log.i("CloudNearLog", "checkUpload onNeedUpload");
        NearLogManager nearLogManager = this.logger;
        Log.d("CloudNearLog", "upload");
        if (nearLogManager.logger == null) {
            Log.e("CloudNearLog", "upload logService or LogMessageBean is null please init");
        } else if (userTraceConfigDto == null) {
            Log.e("CloudNearLog", "upload userTraceConfigDto is null");
        } else {
            androidx.activity.result.LogInitParams initParams = nearLogManager.logConfig;
            // Version details are logged only when the manager holds init params; the upload
            // proceeds either way.
            if (initParams != null) {
                // Logs device and version info before the upload.
                Context context = (Context) initParams.context;
                long startTs = System.currentTimeMillis();
                String cloudKitVersionName = CloudDeviceInfoUtil.getCloudKitVersionName();
                String integrationAppVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
                String osRomVersion = CloudDeviceInfoUtil.getOsRomVersion();
                String osOtaVersion = CloudDeviceInfoUtil.getOsOtaVersion();
                String deviceName = CloudDeviceInfoUtil.getDeviceName();
                String deviceModel = CloudDeviceInfoUtil.getDeviceModel();
                String deviceRegionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
                String deviceBrand = CloudDeviceInfoUtil.getDeviceBrand();
                // cost measures only the time spent gathering these device values, not the logging
                // that follows.
                long cost = System.currentTimeMillis() - startTs;
                CloudLog.info("CloudKitLogUtil",
                        " cloudKitVersionName:" + cloudKitVersionName + " appVersionCode:" + integrationAppVersionCode
                        + " osRomVersion:" + osRomVersion + " osOtaVersion:" + osOtaVersion + " deviceName:"
                        + deviceName + " deviceModel:" + deviceModel + " regionMark:" + deviceRegionMark
                        + " deviceBrand:" + deviceBrand);
                CloudLog.info("CloudKitLogUtil", "printVersionInfo end cost:" + cost);
            }
            Logger nearLogger = nearLogManager.logger;
            boolean useWifi = true;
            if (nearLogger != null) {
                // Pending log output is flushed before the upload is requested.
                nearLogger.flush(true);
            }
            nearLogManager.logger.setUploaderListener(new LogUploadListener());
            // The upload's useWifi argument is true only when the config's force value equals 1;
            // any other value passes false.
            if (userTraceConfigDto.getForce() != 1) {
                useWifi = false;
            }
            long beginTime = userTraceConfigDto.getBeginTime();
            long endTime = userTraceConfigDto.getEndTime();
            // The trace id is sent as a string under the business type cloudkit, with the config's
            // begin and end times passed unchanged.
            nearLogManager.logger.upload("cloudkit", String.valueOf(userTraceConfigDto.getTraceId()), beginTime,
                    endTime, useWifi, "");
            Log.i("CloudNearLog",
                    "upload log businessType:cloudkit  userTraceConfigDto.getTraceId()="
                    + userTraceConfigDto.getTraceId() + " beginTime=" + beginTime + " useWifi=" + useWifi);
        }
    }
}
