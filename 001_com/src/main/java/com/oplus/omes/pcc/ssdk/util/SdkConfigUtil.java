/*
 * Holds shared state and helpers for the SDK. loadConfig chooses a config source. The
 * excluded-word and merged-key lists answer word checks made during segmentation. capitalize and
 * isEmptyString are small string helpers, and capitalize feeds ReflectionUtil's setter names.
 */
package com.oplus.omes.pcc.ssdk.util;

import android.content.Context;
import android.util.Log;

import com.oplus.nearx.track.internal.db.DbRecord;
import com.oplus.omes.pcc.ssdk.config.AssetConfigSource;
import com.oplus.omes.pcc.ssdk.config.CloudConfigLoader;
import com.oplus.omes.pcc.ssdk.config.ConfigSource;
import com.oplus.omes.pcc.ssdk.exception.DMaskException;
import com.oplus.omes.pcc.ssdk.statistic.ListUtils;

import java.util.List;

public abstract class SdkConfigUtil {
    public static List excludeWords;
    /**
     * Words that the segmenter keeps as one segment, from the dynamic recognition config; null until
     * a config names some.
     */
    public static List<String> mergedSegmentKeys;
    public static SdkConfigUtil instance;

    /**
     * The cloud source is tried first, then the bundled assets. The first source whose tryLoad
     * succeeds is returned, and if neither succeeds a DMaskException is thrown.
     */
    public static ConfigSource loadConfig(Context context) throws DMaskException {
        ConfigSource cloudConfigLoader = new CloudConfigLoader(context, 0);
        if (cloudConfigLoader.tryLoad()) {
            Log.i("pcc-sdk", "Load config from cloud");
            return cloudConfigLoader;
        }
        ConfigSource assetConfigSource = new AssetConfigSource(context, 0);
        if (assetConfigSource.tryLoad()) {
            Log.i("pcc-sdk", "Load config from assets");
            return assetConfigSource;
        }
        throw new DMaskException("No Configuration Available");
    }

    /**
     * Only the first char is upper-cased, so "name" gives "Name"; an empty string makes substring
     * throw.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * True when the string, with its last one or two characters dropped, ends with an excluded
     * word. For word "ab", "xab1" matches, as does "xab12", but "abx12" does not. A null or empty
     * list, or a one-character string, gives false.
     */
    public static boolean matchesExcludedWord(String str) {
        if (!ListUtils.isEmpty(excludeWords)) {
            for (String word : (List<String>) excludeWords) {
                if (str.indexOf(word) >= 0 && str.length() > 1
                        && (str.substring(0, str.length() - 1).endsWith(word) || str.substring(0, str.length() - 2).endsWith(word))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMergedSegmentKey(String word) {
        List<String> keys = mergedSegmentKeys;
        // A null word or a list not yet set gives false.
        return word != null && keys != null && keys.contains(word);
    }

    public static boolean isEmptyString(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    public abstract boolean isMatch(DbRecord record);
}
