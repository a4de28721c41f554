/*
 * Filename filter that accepts only directories; findLatestVersionCode uses it to list version
 * folders.
 */
package com.oplus.tbl.webview.sdk;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return new File(dir, name).isDirectory();
    }
}
