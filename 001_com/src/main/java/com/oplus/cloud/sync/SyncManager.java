/*
 * Process-wide singleton that runs a sync across every registered operator and folds their results
 * into one. init stores the inner callbacks once, and registerOperator adds operators to a set and
 * posts the new count, which switchMap turns into a combined running LiveData. syncAll starts each
 * operator's syncAsync with its own SyncResultCallback; all of them share one result list and a
 * latch sized to the operator count, and the caller blocks until every callback has counted down.
 * When a rich-note operator finishes, its callback first runs a legacy note sync in place. The
 * first failing result wins; with no results at all, the inner callbacks' onInitResult is used, so
 * init must have run.
 */
package com.oplus.cloud.sync;

import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.nearme.note.util.LiveDataUtils;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.sync.note.NoteSyncOperator;
import com.oplus.cloud.sync.richnote.RichNoteOperator;
import com.oplus.note.logger.NoteLoggers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncManager {
    private static final String TAG = "SyncManager";
    /**
     * Lets only the first init call store callbacks; later calls return without replacing them.
     */
    private AtomicBoolean mInitiated = new AtomicBoolean();
    /**
     * A set, so registering the same instance twice keeps one entry and does not change the posted
     * count.
     */
    private Set<SyncOperator> mSyncOperators = new HashSet<>();
    private MutableLiveData<Integer> mOperatorsSizeLiveData = new MutableLiveData<>();
    /**
     * Each posted count rebuilds the combined running flag from the operators registered at that
     * moment; switchMap only does this while the result has an active observer.
     */
    private LiveData<Boolean> mIsRunningLiveData = Transformations.switchMap(mOperatorsSizeLiveData, size -> collectRunningLiveData(size));
    private SyncInnerCallbacks mInnerCallbacks;

    private SyncManager() {
    }

    /**
     * The instance is created when the holder class is first initialized, that is on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final SyncManager INSTANCE = new SyncManager();

        private SingletonHolder() {
        }
    }

    public static SyncManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public SyncInnerCallbacks getInnerCallbacks() {
        return mInnerCallbacks;
    }

    /**
     * Returns the live set itself, so callers see later registrations.
     */
    public Set<SyncOperator> getOperators() {
        return mSyncOperators;
    }

    public void init(SyncInnerCallbacks innerCallbacks) {
        if (!mInitiated.compareAndSet(false, true)) {
            return;
        }
        mInnerCallbacks = innerCallbacks;
    }

    /**
     * Polls each operator's current state and stops at the first one that reports running; an
     * empty set gives false.
     */
    public boolean isRunning() {
        Iterator<SyncOperator> it = mSyncOperators.iterator();
        while (it.hasNext()) {
            if (it.next().isRunning()) {
                return true;
            }
        }
        return false;
    }

    public LiveData<Boolean> isRunningLiveData() {
        return mIsRunningLiveData;
    }

    public void registerOperator(SyncOperator syncOperator) {
        if (syncOperator == null) {
            return;
        }
        mSyncOperators.add(syncOperator);
        // postValue delivers the count on the main thread later, so the combined LiveData is
        // rebuilt after this method returns.
        mOperatorsSizeLiveData.postValue(mSyncOperators.size());
    }

    public SyncResult syncAll(Bundle config) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "syncAll");
        return doSync(config, false, null);
    }

    private SyncResult doSync(Bundle config, boolean async, SyncOperator.SyncCallback callback) {
        List<SyncResult> syncResultList = new ArrayList<>();
        // With no operators the latch starts at zero, await returns at once and the empty list
        // leads to onInitResult.
        CountDownLatch latch = new CountDownLatch(mSyncOperators.size());
        for (SyncOperator syncOperator : mSyncOperators) {
            SyncOperator.SyncCallback syncCallback = new SyncResultCallback(syncOperator, config, syncResultList, latch, async, callback);
            syncOperator.syncAsync(config, syncCallback);
        }
        // The async path returns null here and hands the combined result to the outer callback
        // from whichever operator callback finishes last; syncAll always takes the blocking path.
        if (async) {
            return null;
        }

        try {
            // If interrupted, the stack trace is printed and the result is built from whatever
            // results have arrived so far.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return getFinalResult(syncResultList);
    }

    /**
     * Example: results [success, failure A, failure B] give failure A; all successes give the
     * first entry; null entries are skipped, and a list made only of nulls returns that first
     * null.
     */
    private SyncResult getFinalResult(List<SyncResult> syncResultList) {
        if (syncResultList == null || syncResultList.isEmpty()) {
            return getInnerCallbacks().onInitResult();
        } else {
            for (SyncResult syncResult : syncResultList) {
                if (syncResult == null || syncResult.isSuccess()) {
                    continue;
                }
                return syncResult;
            }
            return syncResultList.get(0);
        }
    }

    /**
     * One instance per operator per sync, carrying the list and latch shared by that whole sync
     * run.
     */
    private class SyncResultCallback implements SyncOperator.SyncCallback {
        private SyncOperator mSyncerOperator;
        private Bundle mConfig;
        private List<SyncResult> mSyncResultList;
        private CountDownLatch mLatch;
        private boolean mAsync;
        private SyncOperator.SyncCallback mOutCallback;

        public SyncResultCallback(SyncOperator syncOperator, Bundle config, List<SyncResult> syncResultList, CountDownLatch latch, boolean async, SyncOperator.SyncCallback outCallback) {
            mSyncerOperator = syncOperator;
            mConfig = config;
            mSyncResultList = syncResultList;
            mLatch = latch;
            mAsync = async;
            mOutCallback = outCallback;
        }

        @Override
        public void onSyncFinished(SyncResult result) {
            // The legacy note sync runs on this callback's thread and its result is added before
            // the rich-note result, so when both succeed getFinalResult returns the note result as
            // the first entry.
            if (mSyncerOperator instanceof RichNoteOperator) {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "RichNote sync success = " + result.isSuccess() + ", RichNoteSyncResult = " + result.toString());
                // Legacy notes are synced right after rich notes finish.
                NoteSyncOperator noteSyncOperator = new NoteSyncOperator();
                SyncResult noteSyncResult = noteSyncOperator.sync(mConfig);
                mSyncResultList.add(noteSyncResult);
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "Note sync success = " + noteSyncResult.isSuccess() + ", noteSyncResult = " + noteSyncResult.toString());
            } else {
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, TAG, "ToDo sync success = " + result.isSuccess() + ", ToDoSyncResult = " + result.toString());
            }
            mSyncResultList.add(result);
            // The result is added before the countdown so a thread released by await already sees
            // it in the list.
            mLatch.countDown();
            // Only the callback that brings the count to zero forwards the combined result.
            if (mAsync && mLatch.getCount() == 0 && mOutCallback != null) {
                mOutCallback.onSyncFinished(getFinalResult(mSyncResultList));
            }
        }
    }

    /** The top-level SyncResultCallback's step: the same as this manager's own callback's onSyncFinished. */
    public static void forwardDoSyncCallback(SyncManager manager, SyncOperator operator, Bundle extras, List<SyncResult> dataList, CountDownLatch latch, boolean async, SyncOperator.SyncCallback callback, SyncResult result) {
        // The throwaway callback is bound to the given list and latch, so the result is appended
        // and the latch counted down as for an operator's own callback.
        manager.new SyncResultCallback(operator, extras, dataList, latch, async, callback).onSyncFinished(result);
    }

    /** The combined running state for an operator count, as the count observer asks for it. */
    public static LiveData<Boolean> buildRunningLiveData(SyncManager manager, Integer count) {
        return manager.collectRunningLiveData(count);
    }

    private LiveData<Boolean> collectRunningLiveData(Integer count) {
        List<LiveData<Boolean>> mutableSources = new ArrayList<>();
        // The sources come from the operator set as it stands when the count changes.
        for (SyncOperator operator : mSyncOperators) {
            mutableSources.add(operator.isRunningLiveData());
        }
        // Null values count as not running and any true value makes the result true, so [null,
        // false, true] gives true and an empty list gives false.
        return LiveDataUtils.listMap(mutableSources, values -> values.stream().map(value -> value == null ? false : value).filter(running -> running).findAny().orElse(false));
    }
}
