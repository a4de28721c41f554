/*
 * Caches the object built from a single dictionary config in a file named after the dictionary
 * name digest, so each dictionary has its own cache file and preference key. After a successful
 * cache write, saveParam stores the dictionary's digest. isAvailableCache compares that stored
 * digest with the current one and deletes this dictionary's cache file on a mismatch.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.ICacheObjectHelper;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.SerializableCacheHelper;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.PrefsUtil;

import java.io.File;
import java.util.Objects;

public class OneFileCacheControl<T> extends AbstractCacheControl<T> {
    /**
     * TAG
     */
    private static final String TAG = OneFileCacheControl.class.getSimpleName();

    /**
     * 一条字典配置
     */
    protected DictConfig mDictConfig;

    public OneFileCacheControl(Context context, DictConfig dictConfig) {
        this(context, new SerializableCacheHelper(), dictConfig);
    }

    /**
     * A null config is rejected with code 11.
     */
    public OneFileCacheControl(Context context, ICacheObjectHelper<T> factory, DictConfig dictConfig) {
        super(context, factory);
        if (dictConfig == null) {
            throw new IllegalArgumentException("when create OneFileCacheControl,dictConfig is Empty", 11);
        }
        this.mDictConfig = dictConfig;
    }

    @Override
    public boolean isNeedCache() {
        return mDictConfig.isCache();
    }

    @Override
    public boolean isAvailableCache(Context context) {
        Log.d(TAG, "entry isAvailableCache");
        String oldDictDigest = PrefsUtil.getString(context, getConfigNameDigest(mDictConfig) + DICT_DIGEST_KEY, "");
        // No stored digest means parameters were never saved, so the cache is unusable and the
        // file is left untouched.
        if (TextUtils.isEmpty(oldDictDigest)) {
            return false;
        }
        checkFileDigest(mDictConfig);
        boolean isAvailableCache = Objects.equals(mDictConfig.getDigest(), oldDictDigest);
        // Deletes only this dictionary's file, so the next getCache finds no file and returns null
        // until writeCache runs again.
        if (!isAvailableCache) {
            Log.d(TAG, "dict has changed,delete old cache file");
            String cachePath = getCachePath(context);
            if (!TextUtils.isEmpty(cachePath)) {
                File cacheFile = new File(cachePath);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        }
        return isAvailableCache;
    }

    @Override
    public String getCachePath(Context context) {
        // Passing a null name forces the path to be built from the config's name digest.
        return getCachePath(context, null, mDictConfig);
    }

    @Override
    public void saveParam() {
        Logger.d(TAG, "entry saveParam");
        // The constructor guarantees a non-null config, but this field is protected and a subclass
        // may replace it.
        if (mDictConfig != null) {
            checkFileDigest(mDictConfig);
            String cacheFileMd5Key = getConfigNameDigest(mDictConfig) + DICT_DIGEST_KEY;
            String fileMd5 = mDictConfig.getDigest();
            PrefsUtil.setString(mContext, cacheFileMd5Key, fileMd5);
            Logger.d(TAG, "cacheFileMd5Key：" + cacheFileMd5Key + ",fileMd5:" + fileMd5);
        }
    }
}
