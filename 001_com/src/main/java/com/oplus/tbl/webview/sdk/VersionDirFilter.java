/*
 * Filename filter that accepts version directories whose parsed number is below the given current
 * version, skipping the current one and any name either side parses to -1.
 */
package com.oplus.tbl.webview.sdk;

import java.io.File;
import java.io.FilenameFilter;

public final class VersionDirFilter implements FilenameFilter {
    public final String currentVersion;

    public VersionDirFilter(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // For example, with current "15", the directory "12" is accepted, while "15" and "20" are
        // rejected.
        if (new File(dir, name).isDirectory()
                && !name.equals(currentVersion)) {
            int dirVer = FileUtils2.parseVersion(name);
            int curVer = FileUtils2.parseVersion(currentVersion);
            return (dirVer != -1 && curVer != -1 && dirVer < curVer);
        }
        return false;
    }
}
