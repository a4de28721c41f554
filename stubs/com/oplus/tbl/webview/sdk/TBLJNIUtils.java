// Stand-in for the TBL web view SDK's native helper library (outside SDK, not in the tree; its native
// code is not here). Each call answers as the library does when it fails: no signature passes its
// check and no LZMA file is decoded.
package com.oplus.tbl.webview.sdk;

public final class TBLJNIUtils {
    private TBLJNIUtils() {
    }

    public static boolean verifyApkSignature(String apkPath) {
        return false;
    }

    /**
     * Returns 0 on success; here always -1.
     */
    public static int decodeFile(String sourcePath, String targetPath) {
        return -1;
    }
}
