/*
 * Keeps a single CloudIOFile given at construction; the final field means it is never replaced.
 */
package com.oplus.cloudkit.lib;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

public final class IoFileHolder {
    public final CloudIOFile file;

    public IoFileHolder(@NonNull CloudIOFile cloudIOFile) {
        this.file = cloudIOFile;
    }
}
