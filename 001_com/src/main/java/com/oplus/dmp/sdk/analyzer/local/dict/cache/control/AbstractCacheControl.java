/*
 * Manages a disk-backed cache of a loaded dictionary object of type T. Subclasses decide whether
 * caching applies, where the cache file lives, when it is still valid and which parameters to
 * persist. getCache returns the in-memory copy if present; otherwise it reads the file through the
 * ICacheObjectHelper, but only after the file exists and isAvailableCache accepts it. writeCache
 * passes the object to a background thread that keeps it in memory, writes it through the helper
 * and, only on success, calls saveParam. Validity rests on dictionary digests, which
 * checkFileDigest fills in from the dictionary file's MD5 when the config carries none.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.cache.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.dmp.sdk.analyzer.local.dict.cache.helper.ICacheObjectHelper;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.thread.ThreadUtils;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public abstract class AbstractCacheControl<T> {
    /**
     * TAG
     */
    private static final String TAG = AbstractCacheControl.class.getSimpleName();

    /**
     * 缓存文件名
     */
    protected static final String CACHE_FILE_NAME = "_cache.cache";

    /**
     * 字典md5连接字符串
     */
    protected static final String DICT_DIGEST_KEY = "_dict_digest_key";

    /**
     * app版本名
     */
    private static final String APP_VERSION_NAME_KEY = "app_version_name_key";

    /**
     * app版本号
     */
    private static final String APP_VERSION_CODE_KEY = "app_version_code_key";

    /**
     * cache对象工厂
     */
    private ICacheObjectHelper<T> mFactory;

    /**
     * context
     */
    protected Context mContext;

    /**
     * 字典缓存对象
     */
    private T mCache;

    /**
     * Rejects a null factory or context with the SDK's own IllegalArgumentException (codes 9 and
     * 10). It keeps the application context, which later calls use to resolve the cache directory
     * and preferences.
     */
    public AbstractCacheControl(Context context, ICacheObjectHelper<T> factory) {
        if (factory == null) {
            throw new IllegalArgumentException("when create AbstractCacheControl,factory is Empty", 9);
        }
        if (context == null) {
            throw new IllegalArgumentException("when create AbstractCacheControl,context is Empty", 10);
        }
        this.mFactory = factory;
        this.mContext = context.getApplicationContext();
    }

    /**
     * 是否需要缓存
     *
     * @return true or false
     */
    public abstract boolean isNeedCache();

    /**
     * 是否是可用缓存
     *
     * @param context Context
     * @return true or false
     */
    public abstract boolean isAvailableCache(Context context);

    /**
     * 获取缓存文件路径
     *
     * @param context Context
     * @return 缓存文件路径
     */
    public abstract String getCachePath(Context context);

    /**
     * 保存参数信息
     */
    public abstract void saveParam();

    /**
     * 字典校验规则
     *
     * @param dictConfig DictConfig
     */
    public void checkFileDigest(DictConfig dictConfig) {
        Log.d(TAG, "entry checkFileDigest");
        // A digest already on the config is kept as is, so a file that was hashed once is not
        // hashed again; isAvailableCache and saveParam both call this before reading the digest.
        if (!StringUtils.isEmpty(dictConfig.getDigest())) {
            Log.d(TAG, "DictConfig has digest");
            return;
        }

        String fileName = getFullFilePath(dictConfig);
        switch (dictConfig.getFileLocationType()) {
            case SYSTEM_FILE: {
                File dictFile;
                // For a missing, unreadable or non-regular file the digest stays empty. A stored
                // non-empty digest then never matches it in isAvailableCache.
                if (!((dictFile = new File(fileName)).exists())) {
                    Logger.w(TAG, "dict file " + fileName + " not exist");
                    return;
                }

                if (!dictFile.canRead()) {
                    Logger.w(TAG, "can not read dict file from " + fileName);
                    return;
                }
                if (!dictFile.isFile()) {
                    Logger.w(TAG, "dict file is not file,filename " + fileName);
                    return;
                }
                // md5(bufferedInputStream)
                try (FileInputStream fileInputStream = new FileInputStream(fileName);
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
                    // Hashes the whole file with MD5 and stores it as lowercase hex, 32 characters
                    // for the 16-byte digest.
                    dictConfig.setDigest(new String(Hex.encodeHex(DigestUtils.md5(bufferedInputStream))));
                } catch (IOException e) {
                    Logger.e(TAG, "read file digest of system file ", e);
                }
                break;
            }
            case ASSETS: {
                // Assets-located dictionaries are not hashed here, so their digest stays whatever
                // the config already carried.
                Logger.d(TAG, "export version don't need read assets file: " + fileName);
                break;
            }
            default: {
                Logger.e(TAG, "read file digest, no such type: " + dictConfig.getFileLocationType());
            }
        }
    }

    /**
     * 获取已经缓存对象
     *
     * @return 字典对象
     */
    public T getCache() {
        Log.d(TAG, "entry getCache");
        // Once set, the in-memory object is returned without revalidating the file. A later
        // dictionary change is noticed only by a new control instance.
        if (mCache != null) {
            Log.d(TAG, "cache not empty");
            return mCache;
        }
        if (!isNeedCache()) {
            Log.d(TAG, "do not need cache");
            return null;
        }
        if (mFactory == null) {
            Log.d(TAG, "mFactory is not null");
            return null;
        }

        if (mContext == null) {
            Log.d(TAG, "context is not null");
            return null;
        }
        //缓存文件路径
        String cachePath = getCachePath(mContext);
        File cacheFile = new File(cachePath);
        //检查缓存是否存在，缓存指定磁盘路径
        if (!(cacheFile.exists() && cacheFile.isFile())) {
            Log.d(TAG, "cache file does not exists or cache file is not file");
            return null;
        }
        //判断缓存是否是可用缓存
        if (!isAvailableCache(mContext)) {
            Log.d(TAG, "dict file has changed");
            return null;
        }
        //从文件缓存中获取缓存对象
        mCache = mFactory.getCache(getCachePath(mContext));
        return mCache;
    }

    /**
     * 写入字典缓存
     */
    public void writeCache(T cache) {
        Log.d(TAG, "entry writeCache");
        // Returns at once while the write runs on a ThreadUtils worker, so a getCache right after
        // this call may not yet see the new object.
        ThreadUtils.execute(() -> writeCacheSync(cache));
    }

    private void writeCacheSync(Object cache) {
        Log.d(TAG, "entry writeCache thread");
        T object = null;
        try {
            if (cache == null) {
                return;
            }
            object = (T) cache;
            // The object is kept in memory before the isNeedCache check, so getCache serves it
            // even when disk caching is off.
            this.mCache = object;

            //判断是否需要缓存
            if (!isNeedCache()) {
                Log.d(TAG, "do not need cache");
                return;
            }
            if (mFactory == null) {
                return;
            }
            if (mContext == null) {
                return;
            }
            //缓存写入指定缓存对象
            boolean writeSuccess = mFactory.putCache(getCachePath(mContext), mCache);
            // Parameters are saved only after a successful write, so stored digests describe a
            // file that was actually written.
            if (writeSuccess) {
                //保存相关的配置参数
                saveParam();
            }
        } catch (Exception e) {
            // Any exception on the worker thread is only logged, and the caller of writeCache is
            // not told.
            Logger.e(TAG, "write cache error, e :" + e.toString());
        }
    }

    /**
     * 获取缓存路径
     *
     * @param context       Context
     * @param dictName      字典名字
     * @param uniformConfig DictConfig
     * @return 缓存路径
     */
    public String getCachePath(Context context, String dictName, DictConfig uniformConfig) {
        // Example: dictName "ner" gives <cacheDir>/ner_cache.cache. A null or empty name uses the
        // config's name digest instead.
        if (TextUtils.isEmpty(dictName)) {
            dictName = getConfigNameDigest(uniformConfig);
        }
        return getCacheDirPath() + File.separator + dictName + CACHE_FILE_NAME;
    }

    /**
     * 获取字典名字md5
     *
     * @param uniformConfig DictConfig
     * @return 字典名字md5
     */
    public String getConfigNameDigest(DictConfig uniformConfig) {
        // The same name digest serves as the cache file name and as the prefix of the preference
        // key for the stored dictionary digest.
        return StringUtils.getDigest(uniformConfig.getDictName());
    }

    /**
     * 获取字典的全路径
     *
     * @param uniformConfig DictConfig
     * @return 字典的全路径
     */
    public String getFullFilePath(DictConfig uniformConfig) {
        return uniformConfig.getFullFilePath();
    }

    /**
     * 字典缓存控制所有缓存存储目录
     *
     * @return 字典缓存控制所有缓存存储目录
     */
    public String getCacheDirPath() {
        // Throws with code 13 or 14 when no cache directory is available. getCache does not catch
        // this, while writeCacheSync logs it.
        File cacheFile = mContext.getApplicationContext().getCacheDir();
        if (cacheFile == null) {
            throw new IllegalArgumentException("when create MoreFileCacheControl,dictConfigs is Empty", 13);
        }
        String cacheDir = cacheFile.getAbsolutePath();
        if (TextUtils.isEmpty(cacheDir)) {
            throw new IllegalArgumentException("when create MoreFileCacheControl,dictConfigs is Empty", 14);
        }
        return cacheDir;
    }
}
