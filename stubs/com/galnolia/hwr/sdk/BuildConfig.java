// Stand-in for the generated BuildConfig of the handwriting recognition SDK module (com.galnolia.hwr.sdk): the build
// of the engine version that common.enum2.EEngineVersion lists last (6.4.1, mixed recognition).
package com.galnolia.hwr.sdk;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String versionName = "6.4.1.200";
    public static final String gitBranch = "feature-mixed-recognition-dev";
}
