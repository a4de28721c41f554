/*
 * Decodes a JSON description of an index into version, creation time, size, valid and invalid
 * document counts, and two per-term count maps. parse is the only place that sets these values,
 * and the getters read them back unchanged.
 */
package com.oplus.dmp.sdk.index;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexInfo {

    private static final String TAG = "IndexInfo";
    // 版本号
    private int mVersion;
    // 创建的时间
    private long mCreateTime;
    // 大小
    private long mIndexSize;
    // 文档的数量
    private int mDocumentCount;
    /**
     * Read from "invalidDocCount" and returned by getDocumentCount(false).
     */
    private int mInvalidDocumentCount;
    // 每个词条对应的数量
    private Map<String, Integer> mTermCount = new ArrayMap<>();
    // 加权词条对应的数量
    private Map<String, Integer> mWeightTermCount = new ArrayMap<>();

    @Nullable
    public static IndexInfo parse(String indexInfo) {
        IndexInfo result = new IndexInfo();
        // Null or empty input and malformed JSON both make parse return null after logging, so
        // callers must check for null.
        if (TextUtils.isEmpty(indexInfo)) {
            Logger.e(TAG, "parse error: empty json");
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(indexInfo);
        } catch (JSONException e) {
            Logger.e(TAG, "parse error:" + Log.getStackTraceString(e));
            return null;
        }

        // Absent keys read as 0; org.json also falls back to 0 when a value cannot be coerced to a
        // number, while numeric strings such as "3" are coerced.
        result.mVersion = jsonObject.optInt("version", 0);
        result.mCreateTime = jsonObject.optLong("createTime", 0);
        result.mIndexSize = jsonObject.optLong("size", 0);
        result.mDocumentCount = jsonObject.optInt("docCount");
        result.mInvalidDocumentCount = jsonObject.optInt("invalidDocCount");
        JSONObject termCountObj = jsonObject.optJSONObject("termCount");
        if (termCountObj != null) {
            // Each key of the nested object becomes a map entry, a non-numeric value is stored as
            // 0, and a missing object leaves the map empty; the weighted counts below are filled
            // the same way.
            Iterator<String> keys = termCountObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.mTermCount.put(key, termCountObj.optInt(key));
            }
        }
        JSONObject weightTermCountObj = jsonObject.optJSONObject("weightTermCount");
        if (weightTermCountObj != null) {
            Iterator<String> keys = weightTermCountObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.mWeightTermCount.put(key, weightTermCountObj.optInt(key));
            }
        }
        return result;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getDocumentCount(boolean isValid) {
        // The flag picks which count is returned, e.g. for {"docCount":10,"invalidDocCount":2}
        // true gives 10 and false gives 2.
        return isValid ? mDocumentCount : mInvalidDocumentCount;
    }

    public long getIndexSize() {
        return mIndexSize;
    }

    public Map<String, Integer> getTermCount() {
        return mTermCount;
    }

    public int getVersion() {
        return mVersion;
    }

    public Map<String, Integer> getWeightTermCount() {
        return mWeightTermCount;
    }

    @NonNull
    @Override
    public String toString() {
        return "IndexInfo{" +
                "mVersion=" + mVersion +
                ", mCreateTime=" + mCreateTime +
                ", mIndexSize=" + mIndexSize +
                ", mDocumentCount=" + mDocumentCount +
                ", mInvalidDocumentCount=" + mInvalidDocumentCount +
                ", mTermCount=" + mTermCount +
                ", mWeightTermCount=" + mWeightTermCount +
                '}';
    }
}
