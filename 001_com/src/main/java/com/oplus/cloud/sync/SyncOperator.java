/*
 * Runs one two-way sync at a time for a data type: it pulls cloud changes through the view model,
 * merges them into local data with registered strategies, then pushes local dirty data back.
 * doSync starts the chain on the disk I/O executor, and each stage hands control to the next
 * through callbacks: recover, merge, prepareDirtyData, backup and finally stopSync. stopSync
 * clears the running flag and either releases a blocked caller or calls the async callback. While
 * backup runs, main-thread observers watch each dirty item and collect those whose content changes
 * into a shared concurrent set. The anchor read before recovery is replaced by the one in the
 * recover response once merging ends.
 */
package com.oplus.cloud.sync;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.LiveAtomicBoolean;
import com.oplus.cloud.agent.SyncData;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.note.logger.NoteLoggers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SyncOperator<Data, Anchor> {
    /**
     * Strategies are tried in registration order, and the first that reports it handled an item
     * wins. Update strategies serve the recover response's updated list; remove strategies serve
     * its removed list.
     */
    private List<MergeStrategy<Data>> mUpdateStrategyList = new ArrayList<>();
    private List<MergeStrategy<Data>> mRemoveStrategyList = new ArrayList<>();

    /**
     * Set only by the compare-and-set in doSync and cleared only in stopSync, so a second sync
     * call made while one is in flight does no work. Its LiveData form lets observers follow the
     * state.
     */
    private LiveAtomicBoolean mIsRunning = new LiveAtomicBoolean();
    /**
     * True from the start of a merge run until its completion callback; doMergeData skips all
     * strategies while it is false.
     */
    private AtomicBoolean mIsMerging = new AtomicBoolean();
    /**
     * Observers registered by observeLocalData, kept so clearDataObservers can detach any that
     * have not already removed themselves.
     */
    private Set<DataObserver<Data>> mDataObservers = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private SyncManager mSyncManager = SyncManager.getInstance();
    private SyncViewModel<Data, Anchor> mSyncViewModel;

    public interface MergeCallback {
        void onMergeFinished();
    }

    public interface LocalDataListener<Data> {
        void onChanged(Data data);
    }

    /**
     * Keeps the LiveData it watches so it can detach itself from inside onChanged without the
     * caller holding a reference.
     */
    public static abstract class DataObserver<Data> implements Observer<Data> {
        private LiveData<Data> mLiveData;

        public DataObserver(LiveData<Data> liveData) {
            mLiveData = liveData;
        }

        public void removeSelf() {
            mLiveData.removeObserver(this);
        }
    }

    public interface SyncCallback {
        void onSyncFinished(SyncResult result);
    }

    public abstract String getTag();

    public SyncOperator(SyncViewModel<Data, Anchor> syncViewModel) {
        mSyncViewModel = syncViewModel;
    }

    private void addDataObserver(DataObserver<Data> dataObserver) {
        if (dataObserver == null) {
            return;
        }

        mDataObservers.add(dataObserver);
    }

    private void removeDataObserver(DataObserver<Data> dataObserver) {
        if (dataObserver == null) {
            return;
        }

        dataObserver.removeSelf();
        mDataObservers.remove(dataObserver);
    }

    public boolean isRunning() {
        return mIsRunning.get();
    }

    @NonNull
    public LiveData<Boolean> isRunningLiveData() {
        return mIsRunning.getLiveData();
    }

    /**
     * Null is ignored; a strategy registered twice is tried twice.
     */
    public void registerUpdateStrategy(MergeStrategy<Data> strategy) {
        if (strategy == null) {
            return;
        }

        mUpdateStrategyList.add(strategy);
    }

    public void registerRemoveStrategy(MergeStrategy<Data> strategy) {
        if (strategy == null) {
            return;
        }

        mRemoveStrategyList.add(strategy);
    }

    /**
     * Blocks the calling thread until the whole chain reaches stopSync, then returns the filled-in
     * result.
     */
    public SyncResult sync(Bundle extras) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "sync");
        return doSync(extras, false, null);
    }

    /**
     * Returns at once; the result arrives through callback when the chain reaches stopSync.
     */
    public void syncAsync(Bundle extras, SyncCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "syncAsync");
        doSync(extras, true, callback);
    }

    private SyncResult doSync(Bundle extras, boolean async, SyncCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "doSync: async=" + async);

        // The result is created before the running check, so a call that finds a sync already
        // running gets back a fresh result object that no sync has touched.
        final SyncResult syncResult = mSyncManager.getInnerCallbacks().onInitResult();
        if (!mIsRunning.compareAndSet(false, true)) {
            return syncResult;
        }

        // Only the blocking form uses a latch. stopSync counts it down instead of calling the
        // callback, so in that mode callback is never invoked.
        CountDownLatch latch = null;
        if (!async) {
            latch = new CountDownLatch(1);
        }

        final CountDownLatch finalLatch = latch;
        AppExecutors.getInstance().executeCommandInDiskIO(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = extras;
                // If the sync manager's start hook refuses, the chain ends here and neither
                // recovery nor backup runs.
                if (mSyncManager.getInnerCallbacks().onStartSync(bundle, syncResult) != true) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "doSync: stopSync");
                    stopSync(finalLatch, syncResult, callback);
                    return;
                }

                NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "doSync: recover");
                recover(bundle, syncResult, finalLatch, callback);
            }
        });

        // An interrupt ends the wait early, and the result is returned in whatever state it has
        // reached.
        if (finalLatch != null) {
            try {
                finalLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return syncResult;
        }

        // Async callers get null; the result reaches them only through the callback.
        return null;
    }

    /**
     * Asks the view model for cloud changes since the stored anchor, then merges them.
     */
    private void recover(final Bundle extras, final SyncResult syncResult, CountDownLatch latch, SyncCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "recover");
        Anchor anchor = mSyncViewModel.getAnchor();
        mSyncViewModel.recover(extras, syncResult, anchor, new SyncViewModel.ResultCallback<SyncViewModel.RecoverResponse<Data, Anchor>>() {
            @Override
            public void onResult(SyncViewModel.RecoverResponse<Data, Anchor> recoverResponse) {
                merge(recoverResponse, new MergeCallback() {
                    @Override
                    public void onMergeFinished() {
                        // The new anchor is stored only after all merge work, including buffered
                        // strategy work, has finished. Leftover observers are detached and merging
                        // is marked over before dirty data is gathered.
                        mSyncViewModel.setAnchor(recoverResponse.getAnchor());
                        clearDataObservers();
                        mIsMerging.set(false);

                        prepareDirtyData(extras, syncResult, latch, callback);
                    }
                });
            }
        });
    }

    private void clearDataObservers() {
        // LiveData observers must be removed on the main thread, so the detach work is posted
        // there and runs after this method returns.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (DataObserver<Data> dataObserver : mDataObservers) {
                    dataObserver.removeSelf();
                }

                mDataObservers.clear();
            }
        });
    }

    private void prepareDirtyData(final Bundle extras, final SyncResult syncResult, final CountDownLatch latch, final SyncCallback callback) {
        // Invalid dirty rows are dropped, then the dirty snapshot and its watchers are taken
        // inside one transaction. The backup itself is moved to the disk I/O executor.
        mSyncViewModel.runInTransaction(new Runnable() {
            @Override
            public void run() {
                mSyncViewModel.clearInvalidDirtyData();

                final SyncData<PacketArray<?>> dirtyData = mSyncViewModel.getDirtyData();
                final Set<Data> updatedDirtyDataSet = getUpdatedDirtyDataSet();
                AppExecutors.getInstance().executeCommandInDiskIO(new Runnable() {
                    @Override
                    public void run() {
                        backup(extras, syncResult, dirtyData, updatedDirtyDataSet, latch, callback);
                    }
                });
            }
        });
    }

    private Set<Data> getUpdatedDirtyDataSet() {
        // Concurrent because main-thread observers add to it while backup on another thread may
        // read it.
        final Set<Data> updatedDirtyDataSet = Collections.newSetFromMap(new ConcurrentHashMap<Data, Boolean>());
        List<Data> dataList = mSyncViewModel.getDirtyDataList();
        // A null or empty dirty list returns the empty set with no observers attached.
        if (dataList == null || dataList.isEmpty()) {
            return updatedDirtyDataSet;
        }

        for (Data data : dataList) {
            // Each dirty item is added at most once: the first time its stored content differs
            // from the snapshot taken when watching began.
            observeLocalData(data, new LocalDataListener<Data>() {
                @Override
                public void onChanged(Data data) {
                    if (data == null) {
                        return;
                    }

                    updatedDirtyDataSet.add(data);
                }
            });
        }

        return updatedDirtyDataSet;
    }

    /**
     * Snapshots the item's current stored value, then attaches a forever-observer to its LiveData
     * on the main thread. It waits until the observer is attached, so no change after this call
     * returns is missed.
     */
    private void observeLocalData(Data data, LocalDataListener<Data> listener) {
        if (data == null) {
            return;
        }

        final Data byData = mSyncViewModel.getByData(data);
        final LiveData<Data> byDataAsync = mSyncViewModel.getByDataAsync(data);
        // Without LiveData the item cannot be watched and is never reported.
        if (byDataAsync == null) {
            return;
        }

        CountDownLatch latch = new CountDownLatch(1);
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                DataObserver<Data> dataObserver = new DataObserver<Data>(byDataAsync) {
                    @Override
                    public void onChanged(Data data) {
                        // observeForever delivers the current value at once, and comparing against
                        // the snapshot filters that out. Example: with a snapshot title "a", a
                        // first emission of "a" is ignored; a later emission of "b" removes the
                        // observer and passes "b" to the listener.
                        if (mSyncViewModel.areContentsTheSame(byData, data)) {
                            return;
                        }

                        removeDataObserver(this);
                        if (listener != null) {
                            listener.onChanged(data);
                        }
                    }
                };

                addDataObserver(dataObserver);
                byDataAsync.observeForever(dataObserver);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops early when an earlier step marked the result as failed. In that case the manager's
     * finish hook is not called.
     */
    private void backup(final Bundle extras, final SyncResult syncResult, final SyncData<PacketArray<?>> dirtyData, Set<Data> updatedDirtyDataSet, final CountDownLatch latch, final SyncCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "backup");

        if (syncResult.isSuccess() != true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "backup: stopSync");
            stopSync(latch, syncResult, callback);
            return;
        }

        // Backs up against the anchor just stored after recovery, together with the dirty snapshot
        // and the live set of changed items.
        mSyncViewModel.backup(extras, syncResult, mSyncViewModel.getAnchor(), dirtyData, updatedDirtyDataSet, new SyncViewModel.ResultCallback<SyncViewModel.BackupResponse<Data, Anchor>>() {
            @Override
            public void onResult(SyncViewModel.BackupResponse<Data, Anchor> backupResponse) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "backup: onSyncFinished");

                // Watchers are detached before the finish hooks run, so later changes no longer
                // land in the set.
                clearDataObservers();
                mSyncManager.getInnerCallbacks().onSyncFinished(extras, syncResult);
                stopSync(latch, syncResult, callback);
            }
        });
    }

    /**
     * Runs on the disk I/O executor. Updates are merged before removals, then every strategy
     * flushes its buffer, update strategies first, before the callback continues the chain.
     */
    private void merge(SyncViewModel.RecoverResponse<Data, Anchor> recoverResponse, MergeCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "merge");

        AppExecutors.getInstance().executeCommandInDiskIO(new Runnable() {
            @Override
            public void run() {
                // Must be set before any mergeData call, since doMergeData does nothing while the
                // flag is false.
                mIsMerging.set(true);

                mergeDataList(recoverResponse.getUpdatedDataList(), mUpdateStrategyList);
                mergeDataList(recoverResponse.getRemovedDataList(), mRemoveStrategyList);

                for (MergeStrategy mergeStrategy : mUpdateStrategyList) {
                    mergeStrategy.mergeDataListBuffer();
                }

                for (MergeStrategy mergeStrategy : mRemoveStrategyList) {
                    mergeStrategy.mergeDataListBuffer();
                }

                if (callback != null) {
                    callback.onMergeFinished();
                }
            }
        });
    }

    private void mergeDataList(List<Data> dataList, List<MergeStrategy<Data>> strategyList) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "mergeDataList");
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        // One count per item, counted down by mergeData whether or not the item is null. Example:
        // [a, null, b] starts at 3; null drops it to 2 at once, and the transactions for a and b
        // take one each, so await returns only after both merges ran.
        CountDownLatch latch = new CountDownLatch(dataList.size());
        for (Data data : dataList) {
            mergeData(data, strategyList, latch);
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void mergeData(final Data cloudData, final List<MergeStrategy<Data>> strategyList, final CountDownLatch latch) {
        if (cloudData == null) {
            latch.countDown();
            return;
        }

        // Finding the local counterpart and applying strategies share one transaction. The latch
        // works whether the view model runs the transaction inline or later.
        mSyncViewModel.runInTransaction(new Runnable() {
            @Override
            public void run() {
                Data localData = mSyncViewModel.getRelatedData(cloudData);
                doMergeData(cloudData, localData, strategyList);
                latch.countDown();
            }
        });
    }

    /**
     * localData is passed to the strategies as getRelatedData returned it, null included.
     */
    private void doMergeData(Data cloudData, Data localData, List<MergeStrategy<Data>> strategyList) {
        if (!mIsMerging.get()) {
            return;
        }

        if (strategyList.isEmpty()) {
            return;
        }

        // Stops at the first strategy that handled the data.
        for (MergeStrategy mergeStrategy : strategyList) {
            boolean merge = mergeStrategy.merge(cloudData, localData);
            if (merge) {
                return;
            }
        }
    }

    /**
     * Each end of the chain shown goes through here. It clears the running flag first so a new
     * sync may start, then releases the blocking caller or, for async runs, reports the result.
     */
    private void stopSync(CountDownLatch latch, SyncResult syncResult, SyncCallback callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(), "stopSync");
        mIsRunning.set(false);
        if (latch != null) {
            latch.countDown();
        } else if (callback != null) {
            callback.onSyncFinished(syncResult);
        }
    }
}
