/*
 * Holds the result of comparing local and cloud data, filing values by operation type (add,
 * update, delete). Each operation maps to an inner HashMap keyed by a string, created on the first
 * put for that operation. The public get and put methods all go through the fixed DEFAULT_KEY, so
 * through them each operation holds at most one value and a second put replaces the first. A get
 * for an operation that was never put returns null.
 */
package com.oplus.cloud.agent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * compared result,
 * save compared result at here, record add, update, del operation data
 */
public class SyncData<T> {
    /**
     * operation type as the key
     */
    Map<String, Map<String, T>> mData = new HashMap<>();

    /**
     * Callers set and read this list directly; nothing in this class fills it or reads it.
     */
    public List<BaseSyncAgent.FolderBean> mFolders;

    private static final String DEFAULT_KEY = "the_default";

    private T getAddData(String key) {
        return mData.get(SyncAgentContants.OperationType.ADD) != null ?
                mData.get(SyncAgentContants.OperationType.ADD).get(key) : null;
    }

    private Set<String> getAddKeySet() {
        // The cast holds because the put methods here store only HashMaps; mData is
        // package-visible, so another Map type placed into it from elsewhere in the package would
        // make this throw ClassCastException.
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.ADD);
        return map != null ? map.keySet() : null;
    }

    private Set<String> getDelKeySet() {
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.DELETE);
        return map != null ? map.keySet() : null;
    }

    private T getDeletedData(String key) {
        return mData.get(SyncAgentContants.OperationType.DELETE) != null ?
                mData.get(SyncAgentContants.OperationType.DELETE).get(key) : null;
    }

    private T getUpdateData(String key) {
        return mData.get(SyncAgentContants.OperationType.UPDATE) != null ?
                mData.get(SyncAgentContants.OperationType.UPDATE).get(key) : null;
    }

    private Set<String> getUpdateKeySet() {
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.UPDATE);
        return map != null ? map.keySet() : null;
    }

    private void putAddData(String key, T value) {
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.ADD);
        // Creates the inner map on first use; putting it back into mData when it already existed
        // is harmless, since it is the same map.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        mData.put(SyncAgentContants.OperationType.ADD, map);
    }

    private void putDeletedData(String key, T value) {
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.DELETE);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        mData.put(SyncAgentContants.OperationType.DELETE, map);
    }

    private void putUpdateData(String key, T value) {
        HashMap<String, T> map = (HashMap<String, T>) mData.get(SyncAgentContants.OperationType.UPDATE);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        mData.put(SyncAgentContants.OperationType.UPDATE, map);
    }

    public T getAddData() {
        return getAddData(DEFAULT_KEY);
    }

    public T getDeletedData() {
        return getDeletedData(DEFAULT_KEY);
    }

    public T getUpdateData() {
        return getUpdateData(DEFAULT_KEY);
    }

    public void putAddData(T value) {
        putAddData(DEFAULT_KEY, value);
    }

    public void putDeletedData(T value) {
        putDeletedData(DEFAULT_KEY, value);
    }

    public void putUpdateData(T value) {
        putUpdateData(DEFAULT_KEY, value);
    }
}
