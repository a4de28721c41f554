/*
 * Read-only view shared by the InternalSharedData message and its Builder: a name, a reshare flag,
 * and indexed lists of package names and records.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface InternalSharedDataOrBuilder extends MessageLiteOrBuilder {
    boolean getIsReShare();

    String getName();

    ByteString getNameBytes();

    /**
     * Index must be below getPackageNamesCount(); the shown implementations read the list
     * directly.
     */
    String getPackageNames(int i);

    ByteString getPackageNamesBytes(int i);

    int getPackageNamesCount();

    List<String> getPackageNamesList();

    InternalSharedRecord getRecords(int i);

    int getRecordsCount();

    List<InternalSharedRecord> getRecordsList();
}
