/*
 * Handles the result of fetching one page of cloud metadata and moves paging forward. It logs the
 * record count and the error, and passes any non-empty records, wrapped, to the task's
 * onRecoveryPage. It then asks the same task to fetch the next page of items, or calls
 * scheduleStart once the list is used up.
 */
package com.oplus.cloudkit;

import android.util.Log;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult;
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.cloudkit.lib.MetaDataRecordWrapper;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

import java.util.Collection;
import java.util.List;

public final class PagedMetaDataCallback implements ICloudGetMetaDataCallback {
    public final PagingSyncTask fetcher;
    public final CloudDataType dataType;
    public final List items;
    public final int pageIndex;

    public PagedMetaDataCallback(PagingSyncTask fetcher, int pageIndex, List items, CloudDataType dataType) {
        this.fetcher = fetcher;
        this.pageIndex = pageIndex;
        this.items = items;
        this.dataType = dataType;
    }

    @Override // com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback
    public final void onResult(CloudGetMetaDataResult cloudGetMetaDataResult) {
        Logger2 logger = NoteLoggers.cloudKitLogger;
        PagingSyncTask pagingSyncTask = this.fetcher;
        String logTag = pagingSyncTask.getLogTag();
        List<CloudMetaDataRecord> records;
        // Size is null, not zero, when either the result or its record list is null, so the log
        // shows null.
        Integer size = (cloudGetMetaDataResult == null || (records = cloudGetMetaDataResult.getCloudMetaDataRecords()) == null) ? null : Integer.valueOf(records.size());
        CloudKitError cloudKitError = cloudGetMetaDataResult != null ? cloudGetMetaDataResult.getCloudKitError() : null;
        logger.log(Log.DEBUG, logTag, "fetchItems success size " + size + " error " + cloudKitError);
        Collection<CloudMetaDataRecord> cloudKitRecords = cloudGetMetaDataResult != null ? cloudGetMetaDataResult.getCloudMetaDataRecords() : null;
        // A null or empty page skips recovery but still falls through to the paging step below.
        if (!(cloudKitRecords == null || cloudKitRecords.isEmpty())) {
            Throwable recoveryError = null;
            try {
                pagingSyncTask.onRecoveryPage(MetaDataRecordWrapper.wrapRecords(cloudGetMetaDataResult.getCloudMetaDataRecords()));
            } catch (Throwable th) {
                // Any failure in recovery is only logged, so one bad page does not stop the
                // remaining pages from being fetched.
                recoveryError = th;
            }
            if (recoveryError != null) {
                NoteLoggers.cloudKitLogger.error(pagingSyncTask.getLogTag(), "featItems onPagingRecoveryEnd error " + recoveryError.getMessage());
            }
        }
        // Pages hold 100 items; fetch the next page while items remain.
        int nextPage = this.pageIndex + 1;
        List list = this.items;
        // With 250 items, page 0 gives 100 < 250 and page 1 gives 200 < 250, so both fetch on;
        // page 2 gives 300, so scheduleStart runs.
        if (nextPage * 100 < list.size()) {
            pagingSyncTask.fetchItems(this.dataType, list, nextPage);
        } else {
            pagingSyncTask.scheduleStart();
        }
    }
}
