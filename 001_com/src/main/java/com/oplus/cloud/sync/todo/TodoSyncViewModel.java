package com.oplus.cloud.sync.todo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.model.ToDoRepository;
import com.oplus.cloud.agent.BaseSyncAgent;
import com.oplus.cloud.agent.SyncData;
import com.oplus.cloud.agent.note.NoteSyncAgent;
import com.oplus.cloud.anchor.Anchor;
import com.oplus.cloud.data.PacketArray;
import com.oplus.cloud.policy.SyncResult;
import com.oplus.cloud.sync.SyncViewModel;
import com.oplus.cloud.sync.note.AnchorManager;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class TodoSyncViewModel implements SyncViewModel<ToDo, Anchor> {
    public static final String TAG = "TodoSyncViewModel";
    /**
     * 是否有新的数据
     */
    private boolean mHasNewData = false;
    private final ToDoRepository mToDoRepository;
    private final AnchorManager mAnchorManager;
    private final NoteSyncAgent mNoteSyncAgent;

    /**
     * Every new model calls onCreateAgent on the agent singleton it obtains.
     */
    public TodoSyncViewModel() {
        mToDoRepository = ToDoRepository.getInstance();
        Context context = MyApplication.getAppContext();
        mAnchorManager = new AnchorManager(context);
        mNoteSyncAgent = NoteSyncAgent.getInstance();
        mNoteSyncAgent.onCreateAgent();
    }

    @Override
    public SyncData<PacketArray<?>> getDirtyData() {
        // Dirty data is resolved relative to the anchor that getAnchor reads back, so it depends
        // on the last timestamp saved by setAnchor.
        return mNoteSyncAgent.resolveDirtyDataByAnchor(getAnchor(), "todo");
    }

    @Override
    public Anchor getAnchor() {
        // Reads with the same key and second argument 1 that setAnchor writes with, so the two
        // stay paired.
        Anchor anchor = mAnchorManager.getLast("todo", 1);
        return anchor;
    }

    @Override
    public void setAnchor(Anchor anchor) {
        // A null anchor leaves the stored value unchanged; only the timestamp is persisted.
        if (anchor != null) {
            mAnchorManager.setLast("todo", 1, anchor.getTimestamp());
        }
    }

    @Override
    public ToDo getByData(ToDo localData) {
        // Looks up the local row by local id only; a null record or one without a local id yields
        // null without querying.
        if (localData == null) {
            return null;
        }
        UUID localId = localData.getLocalId();
        if (localId == null) {
            return null;
        }
        return mToDoRepository.getByLocalIdSync(localId);
    }

    @Override
    public LiveData<ToDo> getByDataAsync(ToDo localData) {
        // Same lookup as getByData but returns the repository's LiveData; with no record or no
        // local id it returns null, not an empty LiveData.
        if (localData == null) {
            return null;
        }
        UUID localId = localData.getLocalId();
        if (localId == null) {
            return null;
        }
        return mToDoRepository.getByLocalId(localId);
    }

    @Override
    public ToDo getRelatedData(ToDo remoteData) {
        if (remoteData == null) {
            return null;
        }
        // Global id is tried first; if it is null or finds no row, the local id is tried, and null
        // results when neither matches.
        UUID globalId = remoteData.getGlobalId();
        if (globalId != null) {
            ToDo data = mToDoRepository.getByGlobalIdSync(globalId);
            if (data != null) {
                return data;
            }
        }
        UUID localId = remoteData.getLocalId();
        if (localId != null) {
            return mToDoRepository.getByLocalIdSync(localId);
        }
        return null;
    }

    @Override
    public void recover(Bundle extra, SyncResult syncResult,
                        Anchor anchor, ResultCallback<RecoverResponse<ToDo, Anchor>> callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "-----------performRecovery:[ todo ]-----------");
        String syncType = mNoteSyncAgent.resolveRecoverSyncTypeByAnchor(anchor);
        // The sync type is derived from the anchor, and the new-data answer is kept in mHasNewData
        // for the following backup call.
        mHasNewData = mNoteSyncAgent.hasNewData(syncType, anchor, syncResult, "todo");
        if (!mHasNewData) {
            // With nothing new, recovery and confirmation are skipped and the default response for
            // the current anchor is returned.
            callback.onResult(generateDefaultRecoverResponse(anchor));
            return;
        }
        BaseSyncAgent.RecoverData resultData =  mNoteSyncAgent.recover(syncType, anchor, syncResult, "todo");
        boolean succeedConfirmed = mNoteSyncAgent.sendConfirm(resultData.addResult, resultData.updateResult,
                resultData.deleteResult, "todo", syncResult);
        // If the server confirmation fails, the anchor is reset to the incoming timestamp, or -1
        // when there was none, so the response's anchor does not advance.
        if (!succeedConfirmed) {
            if (anchor == null) {
                resultData.anchor = -1L;
            } else {
                resultData.anchor = anchor.getTimestamp();
            }
        }
        callback.onResult(new RecoverResponse<ToDo, Anchor>() {
            @Override
            public List<ToDo> getRemovedDataList() {
                List<ToDo> deleteTodoList = new ArrayList<>();
                if (resultData.deleteList != null) {
                    deleteTodoList.addAll((List<ToDo>) resultData.deleteList);
                }
                return deleteTodoList;
            }

            @Override
            public List<ToDo> getUpdatedDataList() {
                List<ToDo> todoList = new ArrayList<>();
                if (resultData.addList != null) {
                    todoList.addAll((List<ToDo>) resultData.addList);
                }
                if (resultData.updateList != null) {
                    todoList.addAll((List<ToDo>) resultData.updateList);
                }
                return todoList;
            }

            @Override
            public Anchor getAnchor() {
                // A new Anchor is made per call with resultData.anchor, which may be the reset
                // value from above.
                Anchor newAnchor = new Anchor();
                newAnchor.setTimestamp(resultData.anchor);
                return newAnchor;
            }
        });
    }

    @Override
    public void backup(Bundle extra, SyncResult syncResult,
                       Anchor anchor, SyncData<PacketArray<?>> dirtyData, Set<ToDo> updatedDirtyDataSet,
                       ResultCallback<BackupResponse<ToDo, Anchor>> callback) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "-----------performBackup:[ todo ]-----------mHasNewData=" + mHasNewData);
        // The flag set by recover is consumed here, so the widget broadcast goes out once for each
        // recover that found new data.
        if (mHasNewData) {
            mHasNewData = false;
            //通知小部件有新数据到了
            Context context = MyApplication.getAppContext();
            WidgetUtils.sendTodoDataChangedBroadcast(context);
        }
        if (dirtyData == null) {
            // Null dirty data ends early with the default response for the unchanged anchor.
            callback.onResult(generateDefaultBackupResponse(anchor));
            return;
        }
        String syncType = mNoteSyncAgent.resolveBackupSyncTypeByAnchor(anchor);
        // The agent splits the dirty data into a list of parts that are uploaded in one backup
        // call; a null or empty split also ends early.
        List<SyncData<PacketArray<?>>> dataList = mNoteSyncAgent.splitDirtyData(dirtyData);
        if (dataList == null || dataList.isEmpty()) {
            callback.onResult(generateDefaultBackupResponse(anchor));
            return;
        }
        mNoteSyncAgent.backup("todo", dataList, syncType, extra, syncResult, updatedDirtyDataSet);
        // The callback gets the default response for the incoming anchor whether or not a backup
        // ran.
        callback.onResult(generateDefaultBackupResponse(anchor));
    }

    @Override
    public List<ToDo> getDirtyDataList() {
        return mToDoRepository.getDirtyData();
    }

    @Override
    public void runInTransaction(Runnable runnable) {
        mToDoRepository.runInTransaction(runnable);
    }

    @Override
    public void clearInvalidDirtyData() {
        mToDoRepository.clearInvalidDirtyData();
    }

    @Override
    public boolean areContentsTheSame(ToDo oldData, ToDo newData) {
        // Two nulls count as equal, one null as different. Otherwise ids, content, alarm, create,
        // update and finish times, status and delete flag are compared, stopping at the first
        // mismatch. Other fields such as colorIndex, sortTime and sysVersion are ignored.
        if (oldData == null && newData == null) {
            return true;
        }
        if (oldData == null || newData == null) {
            return false;
        }

        if (oldData == newData) {
            return true;
        }

        if (!Objects.equals(oldData.getLocalId(), newData.getLocalId())) {
            return false;
        }
        if (!Objects.equals(oldData.getGlobalId(), newData.getGlobalId())) {
            return false;
        }
        if (!TextUtils.equals(oldData.getContent(), newData.getContent())) {
            return false;
        }
        if (!Objects.equals(oldData.getAlarmTime(), newData.getAlarmTime())) {
            return false;
        }
        if (!Objects.equals(oldData.getCreateTime(), newData.getCreateTime())) {
            return false;
        }
        if (!Objects.equals(oldData.getUpdateTime(), newData.getUpdateTime())) {
            return false;
        }
        if (!Objects.equals(oldData.getFinishTime(), newData.getFinishTime())) {
            return false;
        }
        if (oldData.getStatus() != newData.getStatus()) {
            return false;
        }
        return oldData.isDelete() == newData.isDelete();
    }
}
