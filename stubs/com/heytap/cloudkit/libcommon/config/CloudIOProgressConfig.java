// Stand-in for the CloudKit SDK's progress-notification thresholds (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.config;

/** A progress callback fires when the share moved by at least the given fraction and the interval (ms) passed. */
public class CloudIOProgressConfig {
    public double minLargeFileUpdateProgress = 0.01;
    public long minLargeFileTimeInterval = 1000;
    public double minSmallFileUpdateProgress = 0.05;
    public long minSmallFileTimeInterval = 500;
}
