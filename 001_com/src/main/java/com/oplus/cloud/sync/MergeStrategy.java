/*
 * Generic merge contract for a local and a remote item, with a mergeDataListBuffer step and a
 * shared count limit of 500.
 */
package com.oplus.cloud.sync;

public interface MergeStrategy<Data> {
    int MERGE_COUNT_LIMIT = 500;

    boolean merge(Data localData, Data remoteData);

    void mergeDataListBuffer();
}
