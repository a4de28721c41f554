// Stand-in for the backup-and-restore host SDK's FileWrapper: one file the host hands to a restore plugin.
package com.oplus.backup.sdk.common.bean;

public class FileWrapper {
    private final String path;

    public FileWrapper(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
