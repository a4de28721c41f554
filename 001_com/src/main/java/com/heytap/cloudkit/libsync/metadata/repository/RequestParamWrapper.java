/*
 * Static builders that turn the repository's arguments into request bodies for the metadata
 * endpoints. The two recovery builders return bare request objects. The report and backup builders
 * wrap theirs in RequestParam, which CloudMetaDataRepository unwraps with getParam before handing
 * it to the service. The parallel and single-page recovery requests share zone, source,
 * sysVersion, transparent, fullRecovery and recordTypeVersion; only the parallel one adds the page
 * number and batch size.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupTransparent;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudParallelFullRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import java.util.List;

public class RequestParamWrapper {
    /**
     * Builds one page of a parallel full recovery; pageNo runs from 1 to batchSize in the
     * repository's loop, and each request carries both values.
     */
    public static CloudParallelFullRecoveryRequest getDownloadParallelMetaDataParam(String zone, String requestSource,
                                                                                    long sysVersion, boolean fullRecovery, String transparent, int recordTypeVersion, int pageNo,
                                                                                    int batchSize) {
        CloudParallelFullRecoveryRequest parallelRequest = new CloudParallelFullRecoveryRequest();
        parallelRequest.setPageNo(pageNo);
        parallelRequest.setBatchSize(batchSize);
        parallelRequest.setRequestSource(requestSource);
        parallelRequest.setSysVersion(sysVersion);
        parallelRequest.setTransparent(transparent);
        parallelRequest.setZone(zone);
        // Passed through unchanged; the repository always passes true here.
        parallelRequest.setFullRecovery(fullRecovery);
        parallelRequest.setRecordTypeVersion(recordTypeVersion);
        return parallelRequest;
    }

    /**
     * Builds a single recovery request with no paging fields; used for incremental downloads and
     * for full recoveries without a positive batch size.
     */
    public static CloudRecoveryRequest getDownloadSinglePageMetaDataParam(String zone, String requestSource, long sysVersion, boolean fullRecovery, String transparent, int recordTypeVersion) {
        CloudRecoveryRequest singleRequest = new CloudRecoveryRequest();
        singleRequest.setRequestSource(requestSource);
        singleRequest.setSysVersion(sysVersion);
        // For an incremental download the caller passes an empty string here.
        singleRequest.setTransparent(transparent);
        singleRequest.setZone(zone);
        singleRequest.setFullRecovery(fullRecovery);
        singleRequest.setRecordTypeVersion(recordTypeVersion);
        return singleRequest;
    }

    public static RequestParam<CloudReportSysVersionRequest> getReportMetaDataSysVersionParam(String zone, long sysVersion, long totalCount, String reportInfo, boolean fullRecovery, String reportDbId, String reportDbFileId) {
        CloudReportSysVersionRequest reportSysVersionRequest = new CloudReportSysVersionRequest();
        reportSysVersionRequest.setZone(zone);
        reportSysVersionRequest.setSysVersion(sysVersion);
        reportSysVersionRequest.setTotalCount(totalCount);
        // The report always sends an empty transparent value, unlike the recovery and backup
        // requests.
        reportSysVersionRequest.setTransparent("");
        reportSysVersionRequest.setReportInfo(reportInfo);
        reportSysVersionRequest.setFullRecovery(fullRecovery);
        // The db id and db file id are set only when non-empty; otherwise those fields keep their
        // defaults on the request object.
        if (!TextUtils.isEmpty(reportDbId)) {
            reportSysVersionRequest.setReportDbId(reportDbId);
        }
        if (!TextUtils.isEmpty(reportDbFileId)) {
            reportSysVersionRequest.setReportDbFileId(reportDbFileId);
        }
        return new RequestParam<>(reportSysVersionRequest);
    }

    /**
     * Builds the backup body; the record list is set as given, without copying or filtering here.
     */
    public static RequestParam<CloudBackupRequest> getUploadBatchMetaDataParam(String zone, String requestSource, List<CloudMetaDataRecord> list, long sysVersion, int recordTypeVersion) {
        CloudBackupRequest metaDataRequest = new CloudBackupRequest();
        metaDataRequest.setRecords(list);
        metaDataRequest.setRequestSource(requestSource);
        metaDataRequest.setZone(zone);
        // The sysVersion goes to the server inside a JSON-serialized transparent object, not as a
        // field of its own on the backup request.
        CloudBackupTransparent cloudBackupTransparent = new CloudBackupTransparent();
        cloudBackupTransparent.setSysVersion(sysVersion);
        String transparentJson = CloudGsonUtil.toJson2(cloudBackupTransparent);
        // If serialization returns null, an empty string is used instead, so the transparent field
        // is never null.
        if (transparentJson == null) {
            transparentJson = "";
        }
        metaDataRequest.setTransparent(transparentJson);
        metaDataRequest.setRecordTypeVersion(recordTypeVersion);
        return new RequestParam<>(metaDataRequest);
    }
}
