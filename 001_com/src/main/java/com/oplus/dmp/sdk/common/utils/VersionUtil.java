/*
 * Picks the API version to use: the highest number present in supportVersionArray, in
 * dmpVersionArray and in VersionProtocol.API_VERSIONS. A null or empty input, or no value common
 * to all three, gives -1, which callers must treat as no usable version.
 */
package com.oplus.dmp.sdk.common.utils;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.version.VersionProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class VersionUtil {
    private static final String TAG = "VersionUtil";

    public static int getVersion(int[] supportVersionArray, int[] dmpVersionArray) {
        if (supportVersionArray == null || supportVersionArray.length == 0) {
            Logger.e(TAG, "supportVersionArray is empty!", new Object[0]);
            return -1;
        } else if (dmpVersionArray == null || dmpVersionArray.length == 0) {
            Logger.e(TAG, "dmpVersionArray is empty!", new Object[0]);
            return -1;
        } else {
            Logger.d(TAG, "supportVersions: " + Arrays.toString(supportVersionArray), new Object[0]);
            Logger.d(TAG, "dmpVersions: " + Arrays.toString(dmpVersionArray), new Object[0]);
            int[] sdkVersions = VersionProtocol.API_VERSIONS;
            Logger.d(TAG, "sdkVersions: " + Arrays.toString(sdkVersions), new Object[0]);
            // Boxed copies are built because retainAll needs a mutable List<Integer>, and this
            // also leaves the caller's arrays unchanged.
            List<Integer> supportVersions = new ArrayList<>(Arrays.stream(supportVersionArray).boxed().collect(Collectors.toList()));
            List<Integer> dmpVersions = new ArrayList<>(Arrays.stream(dmpVersionArray).boxed().collect(Collectors.toList()));
            List<Integer> sdkVersionsList = new ArrayList<>(Arrays.stream(sdkVersions).boxed().collect(Collectors.toList()));
            // The two retainAll calls leave the values common to all three lists, keeping any
            // repeats. For example, support [1,2,3], dmp [2,3] and SDK [1,2] leave [2], so the
            // result is 2.
            supportVersions.retainAll(dmpVersions);
            supportVersions.retainAll(sdkVersionsList);
            Logger.d(TAG, "supportList & dmpVersions & sdkVersions: " + supportVersions, new Object[0]);
            // max over an empty list gives an empty Optional, so orElse(-1) returns -1 when the
            // lists share no version.
            int resultVersion = supportVersions.stream().max(Comparator.naturalOrder()).orElse(-1).intValue();
            Logger.i(TAG, "最终版本 resultVersion: " + resultVersion, new Object[0]);
            return resultVersion;
        }
    }
}
