/*
 * Holds the names of the core files to copy and check. They are built once, when the class loads,
 * from the native library names, the dex jar and the resource apk using FileUtils2.appendString.
 */
package com.oplus.tbl.webview.sdk;

/**
 * File names of apk and so.
 */
public final class LibraryFiles {
    public static final String[] nativeLibFiles = FileUtils2.appendString("libtblcrashpad_handler_trampoline.so",
            new String[]{"libtblwebviewchromium.so", "libtbl_webview_plat_support.so", "libtblffmpeg.so",
                    "libtblffmpegJNI.so"});

    public static final String[] dexJars = new String[]{"tblcore_dex.jar"};

    public static final String[] coreFiles;
    public static final String[] checkInfoFiles;

    public static final String[] resourceFiles;

    static {
        // Native names fill the first slots and dex jars the rest; for example, five native names
        // and one jar give six slots, with the jar at index five.
        String[] nativeAndDexFiles = new String[nativeLibFiles.length + dexJars.length];
        System.arraycopy(nativeLibFiles, 0, nativeAndDexFiles, 0, nativeLibFiles.length);
        System.arraycopy(dexJars, 0, nativeAndDexFiles, nativeLibFiles.length, dexJars.length);
        coreFiles = FileUtils2.appendString("tbl_webview_res.apk", nativeAndDexFiles);

        // checkInfoFiles decides which files CoreCopier moves from the temp dir into the core dir.
        checkInfoFiles = FileUtils2.appendString("tbl_check_info", coreFiles);
        resourceFiles = FileUtils2.appendString("tbl_webview_res.apk", dexJars);
    }
}
