/*
 * Gives the generic sync engine its view of local notes: it reads dirty notes, anchors and
 * matching local records, and runs recover and backup through the note sync agent. Recover syncs
 * attributes, registers a content observer, pulls cloud changes and reports them with a new
 * anchor. It also records whether new data arrived, and the next backup reads that flag to send a
 * widget broadcast once. Backup pushes dirty notes, folders or mode settings and unregisters the
 * observer on every exit. While the observer is registered, each change notification re-queries
 * every note that has a live observer and posts the fresh copy.
 */
package com.oplus.cloud.sync.note;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.data.NoteInfo;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.db.FolderUtil;
import com.nearme.note.db.NoteInfoDBUtil;
import com.nearme.note.db.NotesProvider;
import com.oplus.cloud.agent.BaseSyncAgent;
import com.oplus.cloud.agent.SyncData;
import com.oplus.cloud.agent.note.AttachmentSyncManager;
import com.oplus.cloud.agent.note.AttributeSyncManager;
import com.oplus.cloud.agent.note.CloudFileManager;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloud.anchor.Anchor;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.sync.SyncViewModel;
import com.oplus.cloud.sync.note.strategy.NoteSameContentStrategy;
import com.oplus.note.logger.NoteLoggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class NoteSyncViewModel implements SyncViewModel<NoteInfo, Anchor> {
    public static final String TAG = "NoteSyncViewModel";
    private Context mContext;
    private LiveDataContentObserver mLiveDateContentObserver;
    /**
     * Maps a note guid to the one live data that gets refreshed for it. It is guarded by
     * synchronizing on the map itself, because the content observer reads it off the main thread.
     */
    private HashMap<String, CustomLiveData> mLiveDataHashMap;
    private final AnchorManager mAnchorManager = new AnchorManager(MyApplication.getAppContext());
    /**
     * Set by recover and cleared by the next backup, which uses it to send a single widget
     * refresh.
     */
    private boolean mHasNewData = false;
    private final NoteSyncAgent mNoteSyncAgent = NoteSyncAgent.getInstance();

    /**
     * Live data for one note guid. It enters the shared map on gaining observers and leaves it
     * when the last one goes, so only observed notes get re-queried.
     */
    public class CustomLiveData extends MutableLiveData<NoteInfo> {
        private String mGuid;

        public CustomLiveData(String str) {
            this.mGuid = str;
        }

        @Override // androidx.lifecycle.LiveData
        public void observe(@NonNull LifecycleOwner lifecycleOwner, @NonNull Observer<? super NoteInfo> observer) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, NoteSyncViewModel.TAG, "observe");
            super.observe(lifecycleOwner, observer);
            // The containsKey check means that when another instance for the same guid is already
            // registered, this one is not added and will not receive refreshed notes.
            if (hasObservers() && !NoteSyncViewModel.getLiveDataHashMap(NoteSyncViewModel.this).containsKey(this.mGuid)) {
                NoteSyncViewModel.this.putLiveData(this.mGuid, this);
            }
        }

        @Override // androidx.lifecycle.LiveData
        public void observeForever(@NonNull Observer<? super NoteInfo> observer) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, NoteSyncViewModel.TAG, "observeForever");
            super.observeForever(observer);
            if (hasObservers() && !NoteSyncViewModel.getLiveDataHashMap(NoteSyncViewModel.this).containsKey(this.mGuid)) {
                NoteSyncViewModel.this.putLiveData(this.mGuid, this);
            }
        }

        @Override // androidx.lifecycle.LiveData
        public void removeObserver(@NonNull Observer<? super NoteInfo> observer) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, NoteSyncViewModel.TAG, "removeObserver");
            super.removeObserver(observer);
            // The entry is removed by guid alone once this instance has no observers left.
            if (!hasObservers() && NoteSyncViewModel.getLiveDataHashMap(NoteSyncViewModel.this).containsKey(this.mGuid)) {
                NoteSyncViewModel.this.removeLiveData(this.mGuid);
            }
        }
    }

    @VisibleForTesting
    public class LiveDataContentObserver extends ContentObserver {
        public LiveDataContentObserver() {
            // With no handler, onChange is called on a binder thread rather than the main thread,
            // which is why values are delivered with postValue.
            super(null);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            HashMap liveDataHashMap = NoteSyncViewModel.getLiveDataHashMap(NoteSyncViewModel.this);
            HashMap snapshot;
            // The map is copied under its lock so the database queries below run without holding
            // it, and so concurrent putLiveData or removeLiveData calls cannot change the map
            // while it is being iterated.
            synchronized (liveDataHashMap) {
                snapshot = new HashMap(liveDataHashMap);
            }
            for (String str : (Set<String>) snapshot.keySet()) {
                CustomLiveData customLiveData = (CustomLiveData) snapshot.get(str);
                NoteInfo queryNoteInfoByGuid = NoteInfoDBUtil.queryNoteInfoByGuid(str);
                // A guid whose note no longer exists is skipped, so its observers keep the last
                // value they received.
                if (queryNoteInfoByGuid != null) {
                    // Fills the note's attributes into the queried object before it is posted.
                    NoteInfoDBUtil.queryNoteAttributes(NoteSyncViewModel.getContext(NoteSyncViewModel.this), queryNoteInfoByGuid, false, false);
                    if (customLiveData != null) {
                        customLiveData.postValue(queryNoteInfoByGuid);
                    }
                }
            }
        }
    }

    public NoteSyncViewModel(Context context) {
        this.mContext = context;
        this.mLiveDateContentObserver = new LiveDataContentObserver();
        this.mLiveDataHashMap = new HashMap<>();
    }

    /**
     * Static accessors through which the inner classes reach this instance's context and map.
     */
    public static Context getContext(NoteSyncViewModel noteSyncViewModel) {
        return noteSyncViewModel.mContext;
    }

    public static HashMap getLiveDataHashMap(NoteSyncViewModel noteSyncViewModel) {
        return noteSyncViewModel.mLiveDataHashMap;
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public void clearInvalidDirtyData() {
        NoteInfoDBUtil.deleteInvalidNote();
    }

    @VisibleForTesting
    public boolean compareContent(NoteInfo noteInfo, NoteInfo noteInfo2) {
        // Notes count as the same content when NoteSameContentStrategy derives equal content from
        // both; Objects.equals also treats two null contents as equal.
        return Objects.equals(NoteSameContentStrategy.getNoteInfoContent(noteInfo), NoteSameContentStrategy.getNoteInfoContent(noteInfo2));
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public SyncData<PacketArray<?>> getDirtyData() {
        // Dirty note data is resolved relative to the last stored note anchor.
        return this.mNoteSyncAgent.resolveDirtyDataByAnchor(getAnchor(), "note");
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public List<NoteInfo> getDirtyDataList() {
        ArrayList arrayList = new ArrayList();
        NoteInfoDBUtil.queryAllNoteInfoOfLoacalDirtyNote(arrayList);
        return arrayList;
    }

    public boolean hasDirtyFolders() {
        return FolderUtil.getInstance().queryDirtyFoldersSync();
    }

    @VisibleForTesting(otherwise = 4)
    public boolean hasDirtySetting(Context context) {
        // Settings are dirty when the current home page mode differs from the previously recorded
        // one. For example, current 1 and previous 0 gives true. Both values default to 0, so when
        // neither is stored, the settings are not dirty.
        int currentMode = context.getSharedPreferences("note_mode", 0).getInt("home_page_mode", 0);
        int preMode = context.getSharedPreferences("note_mode", 0).getInt("home_page_mode_pre", 0);
        boolean modeChanged = currentMode != preMode;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "currentModeFlag = " + currentMode + ", preModeFlag = " + preMode);
        return modeChanged;
    }

    @VisibleForTesting
    public void putLiveData(String str, CustomLiveData customLiveData) {
        // An empty guid or a null live data is only logged and never stored.
        if (TextUtils.isEmpty(str) || customLiveData == null) {
            NoteLoggers.untitledLogger.error(TAG, "putLiveData parameter error");
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "putLiveData, guid = " + str);
        synchronized (this.mLiveDataHashMap) {
            this.mLiveDataHashMap.put(str, customLiveData);
        }
    }

    public void registerLiveDataContentObserver() {
        // The second argument is false, so only notifications for this exact URI reach the
        // observer, not those for its descendants.
        this.mContext.getContentResolver().registerContentObserver(NotesProvider.DATA_CHANGE_WHEN_SYNC, false, this.mLiveDateContentObserver);
    }

    @VisibleForTesting
    public void removeLiveData(String str) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "removeLiveData, guid = " + str);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        synchronized (this.mLiveDataHashMap) {
            this.mLiveDataHashMap.remove(str);
        }
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public void runInTransaction(Runnable runnable) {
        AppDatabase.getInstance().noteDao().runInTransaction(runnable);
    }

    @VisibleForTesting
    public void syncAttributes() {
        // The attribute sync and the attachment sync share a single file manager, and attributes
        // are synced first.
        CloudFileManager cloudFileManager = new CloudFileManager(NoteSyncAgent.getInstance().getCloudContext());
        AttributeSyncManager.syncAttributes(NoteSyncAgent.getInstance().getCloudContext(), cloudFileManager);
        AttachmentSyncManager.sync(NoteSyncAgent.getInstance().getCloudContext(), cloudFileManager);
    }

    public void unregisterLiveDataContentObserver() {
        this.mContext.getContentResolver().unregisterContentObserver(this.mLiveDateContentObserver);
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public boolean areContentsTheSame(NoteInfo noteInfo, NoteInfo noteInfo2) {
        // Two nulls count as equal, exactly one null does not, and the same object is always equal
        // to itself.
        if (noteInfo == null && noteInfo2 == null) {
            return true;
        }
        if (noteInfo == null || noteInfo2 == null) {
            return false;
        }
        if (noteInfo == noteInfo2) {
            return true;
        }
        // First the identity and content fields are checked: guid, global id, derived content and
        // recycled time. Only then are timestamps, alarm, skin and folder checked. For example,
        // two copies identical except for their topped time are not the same.
        if (Objects.equals(noteInfo.getGuid(), noteInfo2.getGuid()) && Objects.equals(noteInfo.getGlobalId(), noteInfo2.getGlobalId()) && compareContent(noteInfo, noteInfo2) && Objects.equals(Long.valueOf(noteInfo.getRecycled()), Long.valueOf(noteInfo2.getRecycled()))) {
            if (Objects.equals(Long.valueOf(noteInfo.getUpdated()), Long.valueOf(noteInfo2.getUpdated())) && Objects.equals(Long.valueOf(noteInfo.getCreated()), Long.valueOf(noteInfo2.getCreated())) && Objects.equals(Long.valueOf(noteInfo.getTopped()), Long.valueOf(noteInfo2.getTopped())) && Objects.equals(Long.valueOf(noteInfo.getRecycled()), Long.valueOf(noteInfo2.getRecycled())) && Objects.equals(Long.valueOf(noteInfo.getAlarmTime()), Long.valueOf(noteInfo2.getAlarmTime())) && Objects.equals(noteInfo.getNoteSkin(), noteInfo2.getNoteSkin()) && Objects.equals(noteInfo.getFolderGuid(), noteInfo2.getFolderGuid()) && Objects.equals(noteInfo.getFolderName(), noteInfo2.getFolderName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public void backup(Bundle bundle, SyncResult syncResult, Anchor anchor, SyncData<PacketArray<?>> syncData, Set<NoteInfo> set, SyncViewModel.ResultCallback<SyncViewModel.BackupResponse<NoteInfo, Anchor>> resultCallback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "-----------performBackup:[ note ]-----------");
        syncAttributes();
        // Clearing the flag before broadcasting sends the widget refresh once for each recover
        // that found new data.
        if (this.mHasNewData) {
            this.mHasNewData = false;
            WidgetUtils.sendNoteDataChangedBroadcast(MyApplication.getAppContext());
        }
        boolean hasDirtyFolders = hasDirtyFolders();
        boolean hasDirtySetting = hasDirtySetting(this.mContext);
        boolean hasOtherDirtyData = hasDirtyFolders || hasDirtySetting;
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "backup: -------- hasDirtyFolders: " + hasDirtyFolders + ", hasDirtySetting: " + hasDirtySetting);
        // With no dirty notes, folders or settings, the default response carrying the incoming
        // anchor is returned at once, and the observer is still unregistered.
        if (syncData == null && !hasOtherDirtyData) {
            resultCallback.onResult(generateDefaultBackupResponse(anchor));
            unregisterLiveDataContentObserver();
            return;
        }
        // The sync type is resolved from the anchor before the dirty data is split into the
        // packets that are sent.
        String resolveBackupSyncTypeByAnchor = this.mNoteSyncAgent.resolveBackupSyncTypeByAnchor(anchor);
        List<SyncData<PacketArray<?>>> splitDirtyData = this.mNoteSyncAgent.splitDirtyData(syncData);
        // A null split result with other dirty data falls through to send one empty packet, so
        // that folders or settings still get backed up.
        if (splitDirtyData == null) {
            if (!hasOtherDirtyData) {
                resultCallback.onResult(generateDefaultBackupResponse(anchor));
                unregisterLiveDataContentObserver();
                return;
            }
            // Only folders or settings are dirty: back up with one empty data packet
            splitDirtyData = new ArrayList<>();
            splitDirtyData.add(new SyncData<>());
        }
        this.mNoteSyncAgent.backup("note", splitDirtyData, resolveBackupSyncTypeByAnchor, bundle, syncResult, set);
        // Runs only after the agent's backup call returns; the two early exits skip it.
        SyncNoteServive.updateLocalModeFlag();
        // Every path reports the default response built from the incoming anchor, not a new one.
        resultCallback.onResult(generateDefaultBackupResponse(anchor));
        unregisterLiveDataContentObserver();
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public Anchor getAnchor() {
        // Reads the note anchor under the same module name and index that setAnchor writes.
        return this.mAnchorManager.getLast("note", 1);
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public NoteInfo getByData(NoteInfo noteInfo) {
        if (noteInfo == null) {
            return null;
        }
        String guid = noteInfo.getGuid();
        if (!TextUtils.isEmpty(guid)) {
            return NoteInfoDBUtil.queryNoteInfoByGuid(guid);
        }
        return null;
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public LiveData<NoteInfo> getByDataAsync(NoteInfo noteInfo) {
        // Returns a new live data on every call; it reaches the shared map only once something
        // observes it.
        if (noteInfo == null || TextUtils.isEmpty(noteInfo.getGuid())) {
            return null;
        }
        return new CustomLiveData(noteInfo.getGuid());
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public NoteInfo getRelatedData(NoteInfo noteInfo) {
        NoteInfo queryNoteInfoByGuid;
        if (noteInfo == null) {
            return null;
        }
        String globalId = noteInfo.getGlobalId();
        // Global id takes precedence. A record whose global id matches is returned even if its
        // guid differs, and the guid lookup runs only when the global id is empty or finds
        // nothing.
        if (!TextUtils.isEmpty(globalId) && (queryNoteInfoByGuid = NoteInfoDBUtil.queryNoteInfoByGlobleId(globalId)) != null) {
            return queryNoteInfoByGuid;
        }
        String guid = noteInfo.getGuid();
        if (!TextUtils.isEmpty(guid)) {
            NoteInfo queryNoteInfoByGuid2 = NoteInfoDBUtil.queryNoteInfoByGuid(guid);
            if (queryNoteInfoByGuid2 != null) {
                return queryNoteInfoByGuid2;
            }
            return null;
        }
        return null;
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public void recover(Bundle bundle, SyncResult syncResult, Anchor anchor, SyncViewModel.ResultCallback<SyncViewModel.RecoverResponse<NoteInfo, Anchor>> resultCallback) {
        syncAttributes();
        // The observer is registered here at the start of recover, but it is unregistered in
        // backup rather than on any exit from this method.
        registerLiveDataContentObserver();
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "-----------performRecovery:[ note ]-----------");
        String resolveRecoverSyncTypeByAnchor = this.mNoteSyncAgent.resolveRecoverSyncTypeByAnchor(anchor);
        // The result is also kept in mHasNewData so that the next backup can react to it.
        boolean hasNewData = this.mNoteSyncAgent.hasNewData(resolveRecoverSyncTypeByAnchor, anchor, syncResult, "note");
        this.mHasNewData = hasNewData;
        if (!hasNewData) {
            resultCallback.onResult(generateDefaultRecoverResponse(anchor));
            return;
        }
        final BaseSyncAgent.RecoverData recover = this.mNoteSyncAgent.recover(resolveRecoverSyncTypeByAnchor, anchor, syncResult, "note");
        // When confirmation fails, the reported anchor is reset to the incoming anchor's
        // timestamp, or to -1 when there was none, so the stored anchor does not move past
        // unconfirmed changes.
        if (!this.mNoteSyncAgent.sendConfirm(recover.addResult, recover.updateResult, recover.deleteResult, "note", syncResult)) {
            if (anchor == null) {
                recover.anchor = -1L;
            } else {
                recover.anchor = anchor.getTimestamp();
            }
        }
        // Each getter builds a new list from the recover data on every call, and a null list from
        // the agent yields an empty result.
        resultCallback.onResult(new SyncViewModel.RecoverResponse<NoteInfo, Anchor>() {
            @Override // com.oplus.cloud.sync.SyncViewModel.RecoverResponse
            public List<NoteInfo> getRemovedDataList() {
                ArrayList arrayList = new ArrayList();
                List list = recover.deleteList;
                if (list != null) {
                    arrayList.addAll(list);
                }
                return arrayList;
            }

            @Override // com.oplus.cloud.sync.SyncViewModel.RecoverResponse
            public List<NoteInfo> getUpdatedDataList() {
                // Added notes come first, followed by updated notes.
                ArrayList arrayList = new ArrayList();
                List list = recover.addList;
                if (list != null) {
                    arrayList.addAll(list);
                }
                List list2 = recover.updateList;
                if (list2 != null) {
                    arrayList.addAll(list2);
                }
                return arrayList;
            }

            @Override // com.oplus.cloud.sync.SyncViewModel.RecoverResponse
            public Anchor getAnchor() {
                Anchor anchor2 = new Anchor();
                anchor2.setTimestamp(recover.anchor);
                return anchor2;
            }
        });
    }

    @Override // com.oplus.cloud.sync.SyncViewModel
    public void setAnchor(Anchor anchor) {
        // A null anchor is ignored, so the previously stored anchor is kept.
        if (anchor != null) {
            this.mAnchorManager.setLast("note", 1, anchor.getTimestamp());
        }
    }
}
