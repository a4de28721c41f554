/*
 * Declares what SyncOperator needs from its data source: anchor storage, cloud recover and backup
 * calls that answer through a ResultCallback, dirty-data queries, per-item lookups and change
 * streams, content comparison and transactions. Recover returns the new anchor plus updated and
 * removed cloud items; backup takes the dirty data and the set of items that changed while it ran.
 */
package com.oplus.cloud.sync;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.oplus.cloud.agent.SyncData;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.policy.SyncResult;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface SyncViewModel<Data, Anchor> {
    Anchor getAnchor();

    void setAnchor(Anchor anchor);

    void backup(Bundle extras, SyncResult syncResult, Anchor anchor, SyncData<PacketArray<?>> dirtyData, Set<Data> updatedDirtyDataSet,
                ResultCallback<BackupResponse<Data, Anchor>> callback);

    /**
     * The response has a single getter, so a lambda returning the given anchor serves as the
     * response.
     */
    default BackupResponse<Data, Anchor> generateDefaultBackupResponse(Anchor anchor) {
        return () -> anchor;
    }

    interface BackupResponse<Data, Anchor> {
        Anchor getAnchor();
    }

    void recover(Bundle extras, SyncResult syncResult, Anchor anchor, ResultCallback<RecoverResponse<Data, Anchor>> callback);

    /**
     * Empty lists give the operator nothing to merge, so a run using this response only carries
     * the anchor forward.
     */
    default RecoverResponse<Data, Anchor> generateDefaultRecoverResponse(Anchor anchor) {
        return new RecoverResponse<Data, Anchor>() {
            @Override
            public Anchor getAnchor() {
                return anchor;
            }

            @Override
            public List<Data> getUpdatedDataList() {
                return Collections.emptyList();
            }

            @Override
            public List<Data> getRemovedDataList() {
                return Collections.emptyList();
            }
        };
    }

    interface RecoverResponse<Data, Anchor> {
        Anchor getAnchor();

        List<Data> getUpdatedDataList();

        List<Data> getRemovedDataList();
    }

    void clearInvalidDirtyData();

    List<Data> getDirtyDataList();

    SyncData<PacketArray<?>> getDirtyData();

    /**
     * SyncOperator compares later getByDataAsync values against getByData's result using
     * areContentsTheSame.
     */
    Data getByData(Data data);

    LiveData<Data> getByDataAsync(Data data);

    boolean areContentsTheSame(Data oldData, Data newData);

    Data getRelatedData(Data remoteData);

    void runInTransaction(Runnable runnable);

    interface ResultCallback<Result> {
        void onResult(Result result);
    }
}
