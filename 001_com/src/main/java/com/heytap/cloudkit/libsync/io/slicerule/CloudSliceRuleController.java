/*
 * Turns stored slicing rules into slice counts and slice sizes for large-file transfers, decides
 * whether a file counts as small, and saves new rules. saveSliceRule serializes a rule's
 * large-file thresholds to JSON in the public database. getSliceSize parses that JSON back by rule
 * id and picks the first threshold above the file size. getLastSliceRuleId reports the latest
 * usable rule id, or an empty string. The getChunkSize and getSliceCount helpers are pure
 * arithmetic, and CloudSliceHelper uses them to size each slice record.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class CloudSliceRuleController {

    private static final String TAG = "CloudSliceRuleController";

    /**
     * Fallback small-file limit of 4 × 1024 × 1024 = 4,194,304 bytes, used when no rule exists or
     * its threshold is not positive.
     */
    private static final long DEFAULT_SMALLFILE_THRESHOLD = 4L * 1024 * 1024;


    /**
     * Throwing here stops instances from being made even through reflection.
     */
    private CloudSliceRuleController() {
        throw new IllegalStateException("forbid new CloudSliceRuleController ");
    }

    /**
     * 通用计算切片大小方式
     */
    public static long getChunkSize(boolean isLastChunk, long littleSliceSize, int sliceCount, long fileSize) {
        // The last chunk takes whatever the full slices leave: 10,485,760 − 2 × 4,194,304 =
        // 2,097,152. The product is computed in long because littleSliceSize is long.
        return isLastChunk ? (fileSize - (sliceCount - 1) * littleSliceSize) : littleSliceSize;
    }

    /**
     * The cast is needed because the slice-rule DAO is only reached through CloudPublicBase.
     */
    private static CloudPublicBase getCloudDataBase() {
        return (CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC);
    }

    /**
     * 获取最近一次的规则id
     *
     * @return 规则id，没有时返回空串
     */
    public static String getLastSliceRuleId(String cloudSliceRuleId, CloudDataType dataType) {
        // A rule counts only if it has both an id and its rules JSON; a half-filled row is treated
        // as absent.
        CloudSliceRule cloudSliceRule = getCloudDataBase().getSliceRuleDao().getLatestRule();
        String lastRuleID = null;
        if (null == cloudSliceRule || TextUtils.isEmpty(cloudSliceRule.getRuleId()) || TextUtils.isEmpty(cloudSliceRule.getLargeFileRulesJson())) {
            CloudIOLogger.e(TAG, "getLastSliceRuleId refresh null");
        } else {
            lastRuleID = cloudSliceRule.getRuleId();
            CloudIOLogger.i(TAG, "getLastSliceRuleId lastRuleID:" + lastRuleID);
        }


        // The caller always receives a non-null string: either a real id or an empty one.
        if (null == lastRuleID) {
            lastRuleID = "";
        }
        return lastRuleID;
    }


    /**
     * 获取切片个数
     */
    public static int getSliceCount(long fileSize, long sliceSize) {
        // Ceiling division. 10 MiB over 4 MiB gives 2 + 1 = 3, while exactly 8 MiB gives 2. A
        // sliceSize of 0 throws ArithmeticException, so sliceSize must be positive.
        return (int) ((fileSize / sliceSize) + ((fileSize % sliceSize) > 0 ? 1 : 0));
    }

    public static long getSliceSize(String ruleId, long fileSize) {
        // If no rule has this id, the null dereference on the next lines is caught by the outer
        // catch, and the method returns 0.
        CloudSliceRule cloudSliceRule = getCloudDataBase().getSliceRuleDao().getRuleById(ruleId);
        try {
            CloudIOLogger.i(TAG, "getSliceSize querySliceRule:" + cloudSliceRule);
            String json = cloudSliceRule.getLargeFileRulesJson();
            Type type = new TypeToken<List<LargeFileRules>>() {
            }.getType();
            List<LargeFileRules> largeFileRulesList;
            try {
                // A parse failure is logged and turned into null, which returns 0 just below.
                largeFileRulesList = new Gson().fromJson(json, type);
            } catch (Exception e) {
                CloudLog.error("CloudGsonUtil", "parseJson1 e:" + e.getMessage());
                largeFileRulesList = null;
            }
            if (null == largeFileRulesList) {
                CloudIOLogger.e(TAG, "getSliceSize parseJson largeFileRulesList is null, sliceRuleId:" + ruleId);
                return 0;
            }

            // Sorting uses the natural ordering of LargeFileRules. The first rule whose max
            // threshold is strictly greater than fileSize supplies the slice size.
            Collections.sort(largeFileRulesList);
            for (LargeFileRules largeFileRules : largeFileRulesList) {
                if (fileSize < largeFileRules.getMaxThreshold()) {
                    return largeFileRules.getSliceSize();
                }
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "getSliceSize e:" + e.getMessage());
        }

        // 0 means no slice size: the rule or its JSON is missing, or fileSize reaches every
        // threshold.
        return 0;
    }


    public static boolean isSmallFile(String ruleId, long fileSize) {
        CloudSliceRule cloudSliceRule = getCloudDataBase().getSliceRuleDao().getRuleById(ruleId);
        boolean isSmallFile = false;
        if (null == cloudSliceRule) {
            CloudIOLogger.e(TAG, "isSmallFile querySliceRule is null");
            // Comparisons are inclusive, so a file of exactly 4,194,304 bytes counts as small
            // under the default.
            return fileSize <= DEFAULT_SMALLFILE_THRESHOLD;
        } else {
            CloudIOLogger.i(TAG, "isSmallFile fileSize:" + fileSize + ", smallFileThreshold:" + cloudSliceRule.getSmallFileThreshold()
                    + ", DEFAULT_SMALLFILE_THRESHOLD:" + DEFAULT_SMALLFILE_THRESHOLD);
            if (cloudSliceRule.getSmallFileThreshold() <= 0) {
                isSmallFile = fileSize <= DEFAULT_SMALLFILE_THRESHOLD;
            } else {
                isSmallFile = fileSize <= cloudSliceRule.getSmallFileThreshold();
            }
        }
        return isSmallFile;
    }

    public static void saveSliceRule(CloudSliceRule sliceRule) {
        // A rule is saved only if it has at least one large-file rule, a non-empty id and a
        // positive small-file threshold; anything else is logged and discarded.
        if (!sliceRule.getLargeFileRules().isEmpty() && !TextUtils.isEmpty(sliceRule.getRuleId())
                && sliceRule.getSmallFileThreshold() > 0) {
            sliceRule.setTime(System.currentTimeMillis());
            // The JSON written here is the form that getSliceSize parses back.
            sliceRule.setLargeFileRulesJson(CloudGsonUtil.toJson2(sliceRule.getLargeFileRules()));
            long result = getCloudDataBase().getSliceRuleDao().insertRule(sliceRule);
            CloudIOLogger.i(TAG, "saveSliceRule result:" + result + " " + sliceRule);
        } else {
            CloudIOLogger.e(TAG, "saveSliceRule fail error cloudSliceRule:" + sliceRule);
        }
    }


    /**
     * Derives the count first: 10 MiB at 4 MiB gives 3 slices, so the last chunk is 2 MiB.
     */
    public static long getChunkSize(boolean islastChunk, long littleSliceSize, long fileSize) {
        return getChunkSize(islastChunk, littleSliceSize, getSliceCount(fileSize, littleSliceSize), fileSize);
    }

}
