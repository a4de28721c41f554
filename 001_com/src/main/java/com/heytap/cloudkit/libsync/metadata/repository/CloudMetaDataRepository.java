/*
 * Wraps the metadata sync network calls: backup upload, recovery download as one page or as
 * parallel pages, server record count, metadata queries, and sync reports. Each call is run
 * synchronously through CloudHttpProxy.execute on the caller's thread. While download and upload
 * calls are in flight, they are held in two concurrent maps keyed by Utils.getKey(type, container,
 * zone), so stopDownload and stopUpload can cancel them by that key. A full recovery with a
 * positive server-configured batch size sends one request per page on a new thread pool and merges
 * the pages; any other recovery fetches a single page. The class is a lazily created singleton
 * reached through getInstance.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudParallelFullRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class CloudMetaDataRepository {
    private static final String TAG = "CloudMetaDataRepository";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile CloudMetaDataRepository sInstance;
    /**
     * Holds at most one upload call per key; a second upload under the same key replaces the
     * earlier entry.
     */
    private final Map<String, Call<CloudBaseResponse<CloudBackupResponseData>>> mBackupCallMap = new ConcurrentHashMap<>();
    /**
     * Each key maps to a list because a parallel full recovery registers one call per page under
     * the same key at the same time.
     */
    private final Map<String, List<Call<CloudBaseResponse<CloudRecoveryResponseData>>>> mRecoveryCallMap = new ConcurrentHashMap<>();

    private CloudMetaDataRepository() {
    }

    /**
     * Synchronized because the per-key lists are plain ArrayLists written from several page
     * threads; the add, remove and cancel methods all lock this instance.
     */
    private synchronized void addRecoveryCall(CloudDataType type, String container, String zone,
                                              Call<CloudBaseResponse<CloudRecoveryResponseData>> call) {
        String key = Utils.getKey(type, container, zone);
        // computeIfAbsent creates the list on the first call for a key and then appends to it.
        mRecoveryCallMap.computeIfAbsent(key, CloudMetaDataRepository::createCallList).add(call);
    }

    /**
     * Mapping function for computeIfAbsent; it ignores the key and returns a new empty raw
     * ArrayList.
     */
    public static List createCallList(String key) {
        return new ArrayList();
    }

    /**
     * Cancels every call registered under the key, then drops the whole list, so a later
     * removeRecoveryCall for those calls finds nothing to remove.
     */
    private synchronized void cancelRecoveryCall(String key) {
        List<Call<CloudBaseResponse<CloudRecoveryResponseData>>> callList = mRecoveryCallMap.get(key);
        if (callList != null) {
            for (Call<CloudBaseResponse<CloudRecoveryResponseData>> call : callList) {
                call.cancel();
            }
            mRecoveryCallMap.remove(key);
            CloudLog.info(TAG, "stopDownload, key = " + key);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second null check stops two racing threads from each creating one.
     */
    public static CloudMetaDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (CloudMetaDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CloudMetaDataRepository();
                }
            }
        }
        return sInstance;
    }

    // Merges the page responses; any failed page turns the whole result into that page's error.
    private CloudBaseResponse<CloudRecoveryResponseData> getParallelMetaDataFullRecoveryRsp(List<Future<CloudBaseResponse<CloudRecoveryResponseData>>> list) {
        CloudBaseResponse<CloudRecoveryResponseData> batchDownloadRsp = new CloudBaseResponse<>();
        // Starts as a success with an empty record list, so a batch where every page succeeds
        // returns the merged records with code 200.
        batchDownloadRsp.code = 200;
        batchDownloadRsp.data = new CloudRecoveryResponseData();
        batchDownloadRsp.data.setRecords(new ArrayList<>());
        long remainderCount = 0;
        // Futures are read in page order; future.get blocks until that page's request has
        // finished.
        for (Future<CloudBaseResponse<CloudRecoveryResponseData>> future : list) {
            try {
                CloudBaseResponse<CloudRecoveryResponseData> rsp = future.get();
                // A failing page overwrites code, errmsg and delayRetryTime, so when several pages
                // fail, the last failing page in the list decides the error returned.
                if (rsp.code != 200) {
                    batchDownloadRsp.code = rsp.code;
                    batchDownloadRsp.errmsg = rsp.errmsg;
                    batchDownloadRsp.delayRetryTime = rsp.delayRetryTime;
                } else {
                    CloudRecoveryResponseData data = rsp.data;
                    batchDownloadRsp.data.getRecords().addAll(data.getRecords());
                    // totalCount, hasMore, sysVersion and transparent are overwritten by each
                    // successful page, so the last successful page's values remain; remainderCount
                    // keeps the maximum instead, e.g. pages reporting 5, 12 and 0 leave 12.
                    batchDownloadRsp.data.setTotalCount(data.getTotalCount());
                    batchDownloadRsp.data.setHasMore(data.isHasMore());
                    remainderCount = Math.max(remainderCount, data.getRemainderCount());
                    batchDownloadRsp.data.setRemainderCount(remainderCount);
                    batchDownloadRsp.data.setSysVersion(data.getSysVersion());
                    batchDownloadRsp.data.setTransparent(data.getTransparent());
                }
            } catch (Exception e) {
                CloudLog.error(TAG, "downloadParallelMetaDataFullRecovery exception " + e.getMessage());
            }
        }
        // Any error drops the partly merged data, so callers get a null data field whenever the
        // code is not 200.
        if (batchDownloadRsp.code != 200) {
            batchDownloadRsp.data = null;
        }
        return batchDownloadRsp;
    }

    private synchronized void removeRecoveryCall(CloudDataType type, String container, String zone,
                                                 Call<CloudBaseResponse<CloudRecoveryResponseData>> call) {
        List<Call<CloudBaseResponse<CloudRecoveryResponseData>>> callList = mRecoveryCallMap.get(Utils.getKey(type, container, zone));
        if (callList != null) {
            callList.remove(call);
        }
    }

    @WorkerThread
    public CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaDataSync(String container, String zone, String requestSource, CloudDataType type, long sysVersion, boolean fullRecovery, int recordTypeVersion) {
        // Stays -1 when there is no server config, which forces the single-page path below.
        int batchSize = -1;
        if (CloudAppContext.serverConfig != null) {
            int fullRecoveryBatchSize = CloudAppContext.serverConfig.getFullRecoveryBatchSize(container);
            CloudLog.info(TAG, "downloadBatchMetaDataSync ServerConfig fullRecoveryBatchSize:" + fullRecoveryBatchSize);
            batchSize = fullRecoveryBatchSize;
        }
        CloudLog.info(TAG, "downloadBatchMetaDataSync fullRecoveryBatchSize:" + batchSize);
        // Example: with a batch size of 4 and fullRecovery true, four pages are fetched in
        // parallel; a batch size of 0 or an incremental recovery (fullRecovery false) uses one
        // single-page request.
        if (batchSize <= 0 || !fullRecovery) {
            return downloadSinglePageMetaDataSync(container, zone, requestSource, type, sysVersion, fullRecovery, recordTypeVersion);
        }
        return downloadParallelMetaDataFullRecovery(container, zone, requestSource, type, sysVersion, recordTypeVersion, batchSize);
    }

    public CloudBaseResponse<CloudRecoveryResponseData> downloadParallelMetaDataFullRecovery(final String container, final String zone, final String requestSource, final CloudDataType type, final long sysVersion, final int recordTypeVersion, final int batchSize) {
        List<Future<CloudBaseResponse<CloudRecoveryResponseData>>> futureList = new ArrayList<>();
        String threadNamePrefix = "MetaDataFullRecovery_" + container + "_" + zone;
        // A new pool is built on every call, with batchSize passed as both pool sizes and a
        // bounded queue of 99; the loop below submits exactly batchSize tasks to it.
        AbstractExecutorService executorService = new CloudThreadPoolUtil.CloudThreadPoolExecutor(batchSize, batchSize, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(99), new CloudThreadPoolUtil.NamedThreadFactory(threadNamePrefix), new CloudThreadPoolUtil.LoggingRejectHandler());
        // The full-recovery transparent value is read once and shared by all page requests.
        final String transparent = CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(type, container, zone);
        // One request per page, pages numbered from 1 to batchSize.
        for (int pageNumber = 1; pageNumber <= batchSize; pageNumber++) {
            // Each page request carries its own pageNo and the shared batchSize, and always sets
            // fullRecovery to true.
            final CloudParallelFullRecoveryRequest downloadParallelMetaDataParam = RequestParamWrapper.getDownloadParallelMetaDataParam(zone, requestSource, sysVersion, true, transparent, recordTypeVersion, pageNumber, batchSize);
            Callable callable = () -> {
                CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaData;
                StringBuilder sb;
                CloudLog.info(TAG, "downloadParallelMetaDataFullRecovery request " + downloadParallelMetaDataParam);
                Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMetaRsp = CloudApiManager.createService(CloudHostService.class).downloadBatchMetaData(container, type.getType(), downloadParallelMetaDataParam);
                // The call is registered before it runs, so stopDownload on this key can cancel it
                // while it is in flight.
                addRecoveryCall(type, container, zone, downloadBatchMetaRsp);
                downloadBatchMetaData = CloudHttpProxy.execute(downloadBatchMetaRsp);
                if (downloadBatchMetaData.code != 200) {
                    CloudLog.error(TAG, "downloadParallelMetaDataFullRecovery rsp error " + downloadBatchMetaData);
                } else {
                    sb = new StringBuilder();
                    sb.append("downloadParallelMetaDataFullRecovery rsp request.sysVersion:");
                    sb.append(sysVersion);
                    sb.append(", pageNumber:");
                    sb.append(downloadParallelMetaDataParam.getPageNo());
                    sb.append(", rsp.data:");
                    sb.append(downloadBatchMetaData.data);
                    CloudLog.info(TAG, sb.toString());
                }
                // Unregistered after execute, whatever the response code, so the list only holds
                // calls still running.
                removeRecoveryCall(type, container, zone, downloadBatchMetaRsp);
                return downloadBatchMetaData;
            };
            futureList.add(executorService.submit(new CloudThreadPoolUtil.CallableWrapper(callable, true)));
        }
        // Blocks until every submitted page has completed, then merges the results.
        return getParallelMetaDataFullRecoveryRsp(futureList);
    }

    @WorkerThread
    public CloudBaseResponse<CloudRecoveryResponseData> downloadSinglePageMetaDataSync(String container, String zone,
                                                                                       String requestSource, CloudDataType type, long sysVersion, boolean fullRecovery, int recordTypeVersion) {
        // Only a full recovery sends the stored transparent value; an incremental download sends
        // an empty string.
        CloudRecoveryRequest param = RequestParamWrapper.getDownloadSinglePageMetaDataParam(zone, requestSource, sysVersion, fullRecovery, fullRecovery ? CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(type, container, zone) : "", recordTypeVersion);
        CloudLog.info(TAG, "downloadSinglePageMetaDataSync request :" + param);
        Call<CloudBaseResponse<CloudRecoveryResponseData>> downloadBatchMeta = CloudApiManager.createService(CloudHostService.class).downloadBatchMetaData(container, type.getType(), param);
        // Registered under the same key as the parallel pages, so stopDownload cancels single-page
        // downloads too.
        addRecoveryCall(type, container, zone, downloadBatchMeta);
        CloudBaseResponse<CloudRecoveryResponseData> singlePageRsp = CloudHttpProxy.execute(downloadBatchMeta);
        if (singlePageRsp.code != 200) {
            CloudLog.error(TAG, "downloadSinglePageMetaDataSync error " + singlePageRsp);
        }
        removeRecoveryCall(type, container, zone, downloadBatchMeta);
        return singlePageRsp;
    }

    /**
     * Fetches metadata for the given list of ids, wrapped in a CloudGetMetaDataRequest together
     * with the zone and request source.
     */
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String container, String zone, String requestSource, CloudDataType type, List<String> list) {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudHostService.class).getMetaDataList(container, type.getType(), new CloudGetMetaDataRequest(list, zone, requestSource)));
    }

    @WorkerThread
    public CloudBaseResponse<Long> getServerMetaCount(String container, CloudDataType dataType, String zone, String requestSource) {
        CloudGetMetaCountRequest getMetaCountRequest = new CloudGetMetaCountRequest();
        getMetaCountRequest.setZone(zone);
        getMetaCountRequest.setRequestSource(requestSource);
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudHostService.class).getServerMetaCount(container, dataType.getType(), getMetaCountRequest));
    }

    /**
     * Builds the report body through RequestParamWrapper, unwraps it with getParam, and posts it
     * synchronously.
     */
    public CloudBaseResponse<String> reportMetaDataSysVersion(String container, String zone, CloudDataType type, long sysVersion, long totalCount, String reportInfo, boolean fullRecovery, String reportDbId, String reportDbFileId) {
        RequestParam<CloudReportSysVersionRequest> metaDataSysVersionParam = RequestParamWrapper.getReportMetaDataSysVersionParam(zone, sysVersion, totalCount, reportInfo, fullRecovery, reportDbId, reportDbFileId);
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudHostService.class).reportMetaDataSysVersion(container, type.getType(), metaDataSysVersionParam.getParam()));
    }

    public CloudBaseResponse<CloudReportEndRspData> reportSyncEnd(String container, CloudDataType type, CloudReportSyncEndRequest request) {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudHostService.class).reportSyncEnd(container, type.getType(), request));
    }

    @WorkerThread
    public void stopDownload(String fullKey, int reasonCode, int subReasonCode) {
        if (!TextUtils.isEmpty(fullKey)) {
            CloudMetaDataTrack.stopRecovery(Utils.getContainerFromFullKey(fullKey), Utils.getZoneFromFullKey(fullKey), reasonCode, subReasonCode);
            cancelRecoveryCall(fullKey);
        }
    }

    @WorkerThread
    public void stopUpload(String fullKey, int reasonCode, int subReasonCode) {
        if (!TextUtils.isEmpty(fullKey)) {
            CloudMetaDataTrack.stopBackup(Utils.getContainerFromFullKey(fullKey), Utils.getZoneFromFullKey(fullKey), reasonCode, subReasonCode);
            Call<CloudBaseResponse<CloudBackupResponseData>> call = mBackupCallMap.get(fullKey);
            if (call != null) {
                // The entry is removed before the call is cancelled, so the remove in
                // uploadBatchMetaDataSync afterwards finds nothing.
                mBackupCallMap.remove(fullKey);
                call.cancel();
                CloudLog.info(TAG, "stopUpload, key = " + fullKey);
            }
        }
    }

    @WorkerThread
    public CloudBaseResponse<CloudBackupResponseData> uploadBatchMetaDataSync(String container, String zone, String requestSource, CloudDataType type, long sysVersion, int recordTypeVersion, List<CloudMetaDataRecord> records) {
        RequestParam<CloudBackupRequest> param = RequestParamWrapper.getUploadBatchMetaDataParam(zone, requestSource, records, sysVersion, recordTypeVersion);
        Call<CloudBaseResponse<CloudBackupResponseData>> uploadRsp = CloudApiManager.createService(CloudHostService.class).uploadBatchMetaData(container, type.getType(), param.getParam());
        // Stored before execute so stopUpload can cancel it mid-request; the entry is removed as
        // soon as execute returns.
        mBackupCallMap.put(Utils.getKey(type, container, zone), uploadRsp);
        CloudBaseResponse<CloudBackupResponseData> rsp = CloudHttpProxy.execute(uploadRsp);
        mBackupCallMap.remove(Utils.getKey(type, container, zone));
        return rsp;
    }

    /**
     * Overload that sends a query request the caller has already built, instead of building one
     * from a list of ids.
     */
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String container, CloudDataType type, CloudQueryMetaDataRequest param) {
        return CloudHttpProxy.execute(CloudApiManager.createService(CloudHostService.class).getMetaDataList(container, type.getType(), param));
    }
}
