/*
 * Wraps a backup response record, printed through its toString; the no-argument constructor
 * supplies an empty one, and the int argument is ignored.
 */
package com.oplus.cloudkit.lib;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;

public final class BackupRecordHolder {
    public CloudBackupResponseRecord record;

    public BackupRecordHolder() {
        this.record = new CloudBackupResponseRecord();
    }

    @Override
    public final String toString() {
        return this.record.toString();
    }

    // Leaves the record unset.
    public BackupRecordHolder(int marker) {
    }
}
