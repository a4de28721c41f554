/*
 * Caches one combined object built from a list of dictionaries in a single shared file,
 * non_time_ner_dict.cache, in the app cache directory. saveParam records validity in preferences
 * as the dictionary count plus one digest per dictionary, keyed by the dictionary name digest,
 * after each successful cache write. isAvailableCache compares these against the current list
 * before the file may be read.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.ICacheObjectHelper;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.SerializableCacheHelper;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.PrefsUtil;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class MoreFileCacheControl<T> extends AbstractCacheControl<T> {

    private static final String TAG = MoreFileCacheControl.class.getSimpleName();

    private static final String NON_TIME_NER_DICT_CACHE_FILE_NAME = "non_time_ner_dict.cache";

    private static final String CURRENT_NON_TIME_NER_DICT_NUMBER_KEY = "current_non_time_ner_dict_number_key";
    /**
     * 字典配置
     */
    private List<DictConfig> mDictConfigs;

    public MoreFileCacheControl(Context context, List<DictConfig> dictConfigs) {
        this(context, new SerializableCacheHelper(), dictConfigs);
    }

    /**
     * A null list is rejected with code 12, but an empty list is accepted.
     */
    public MoreFileCacheControl(Context context, ICacheObjectHelper<T> cacherHelper, List<DictConfig> dictConfigs) {
        super(context, cacherHelper);
        if (dictConfigs == null) {
            throw new IllegalArgumentException("when create MoreFileCacheControl,dictConfigs is Empty", 12);
        }
        this.mDictConfigs = dictConfigs;
    }

    @Override
    public boolean isNeedCache() {
        // Every config must opt in to caching. An empty list yields true.
        boolean needCache = mDictConfigs.stream().allMatch(DictConfig::isCache);
        Logger.d(TAG, "isNeedCache:" + needCache);
        return needCache;
    }

    @Override
    public boolean isAvailableCache(Context context) {
        // A stored count of 0 means no parameters were saved, or they were saved for an empty
        // list, so the cache is unusable. Example: 3 dictionaries saved and 4 configured now gives
        // 3 != 4 and false.
        int oldDictNumber = PrefsUtil.getInt(context, CURRENT_NON_TIME_NER_DICT_NUMBER_KEY, 0);
        if (oldDictNumber == 0) {
            Logger.d(TAG, "oldDictNumber:" + oldDictNumber);
            return false;
        } else if (oldDictNumber != this.mDictConfigs.size()) {
            Logger.d(TAG, "oldDictNumber not equal newDictNumber,oldDictNumber:" + oldDictNumber + ",newDictNumber:" + this.mDictConfigs.size());
            return false;
        }
        // Stops at the first dictionary with no stored digest or a changed digest.
        for (DictConfig dictConfig : this.mDictConfigs) {
            String oldDictDigest = PrefsUtil.getString(context, getConfigNameDigest(dictConfig) + DICT_DIGEST_KEY, "");
            if (TextUtils.isEmpty(oldDictDigest)) {
                Logger.d(TAG, "old Dict  md5 is empty");
                return false;
            }
            checkFileDigest(dictConfig);
            // One changed dictionary deletes the shared file, because it holds all dictionaries
            // together.
            if (!Objects.equals(dictConfig.getDigest(), oldDictDigest)) {
                String cachePath = getCachePath(context);
                if (!TextUtils.isEmpty(cachePath)) {
                    File cacheFile = new File(cachePath);
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                }
                Logger.d(TAG, "file ：" + dictConfig.getFullFilePath() + ",old digest not equal new digest, old: " + oldDictDigest + ", new: " + dictConfig.getDigest());
                return false;
            }
        }
        return true;
    }

    @Override
    public String getCachePath(Context context) {
        String cachePath = getCacheDirPath() + File.separator + NON_TIME_NER_DICT_CACHE_FILE_NAME;
        Logger.d(TAG, "cachePath ：" + cachePath);
        return cachePath;
    }

    @Override
    public void saveParam() {
        Logger.d(TAG, "entry saveParam");
        for (DictConfig dictConfig : this.mDictConfigs) {
            // Stores whatever digest the config holds after checkFileDigest, which may be empty
            // for a file that could not be hashed.
            checkFileDigest(dictConfig);
            String cacheFileMd5Key = getConfigNameDigest(dictConfig) + DICT_DIGEST_KEY;
            PrefsUtil.setString(this.mContext, cacheFileMd5Key, dictConfig.getDigest());
        }
        // The count is written after all digests, and isAvailableCache checks it first.
        PrefsUtil.setInt(this.mContext, CURRENT_NON_TIME_NER_DICT_NUMBER_KEY, this.mDictConfigs.size());
    }
}
