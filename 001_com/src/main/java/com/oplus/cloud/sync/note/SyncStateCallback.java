package com.oplus.cloud.sync.note;

import com.nearme.note.data.NoteInfo;

import java.util.ArrayList;

/**
 * An interface to get some info about sync state such as data operation and exception reporting.
 * The client should implement this interface and register it.
 */
public interface SyncStateCallback {

    /**
     * Sync end states passed to syncEnd. The service keeps its own copies with the same values.
     */
    static final int NOTIFY_EXCEPTION = 1;
    static final int NOTIFY_FINISH = 2;
    static final int REQUEST_TERMINATE = 3;
    static final int NOTIFY_NETWORK_EXCEPTION = 4;
    static final int NOTIFY_AUTHORITY_EXCEPTION = 5;

    /**
     * Operation codes passed as the type argument of syncDataChange.
     */
    static final int DATA_OP_INSERT = 1;
    static final int DATA_OP_UPDATE = 2;
    static final int DATA_OP_DELETE = 3;

    void syncStart();

    void syncDataChange(int type, NoteInfo data);

    void syncDataChange(int type, ArrayList<String> ids);

    void syncEnd(int state);

    void syncModeFlag(int flag);

    void syncLocalModeFlag();
}
