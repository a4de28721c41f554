package com.nearme.note.guide;

import com.nearme.note.model.ToDoRepository;

public final class SyncGuideRunnable implements Runnable {
    public final int taskType;
    /**
     * Holds a Boolean for type 0 and the to-do String for type 1; run() casts it according to
     * taskType.
     */
    public final Object syncFlag;
    public final boolean syncFlag1;
    public final Object syncFlag2;
    public final Object syncFlag3;

    public SyncGuideRunnable(SyncGuideManager syncGuideManager, boolean z, Boolean bool, Boolean bool2) {
        this.taskType = 0;
        this.syncFlag3 = syncGuideManager;
        this.syncFlag1 = z;
        this.syncFlag = bool;
        this.syncFlag2 = bool2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.syncFlag;
        switch (this.taskType) {
            case 0:
                SyncGuideManager.applySyncGuideState((SyncGuideManager) this.syncFlag3, this.syncFlag1, (Boolean) obj, (Boolean) this.syncFlag2);
                return;
            default:
                ToDoRepository.invokeUpdateFinishTime((ToDoRepository) this.syncFlag3, (String) obj, this.syncFlag1, (ToDoRepository.ResultCallback) this.syncFlag2);
                return;
        }
    }

    public SyncGuideRunnable(ToDoRepository toDoRepository, String str, boolean z, ToDoRepository.ResultCallback resultCallback) {
        this.taskType = 1;
        this.syncFlag3 = toDoRepository;
        this.syncFlag = str;
        this.syncFlag1 = z;
        this.syncFlag2 = resultCallback;
    }
}
