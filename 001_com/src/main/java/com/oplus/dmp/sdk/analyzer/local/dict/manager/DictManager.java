/*
 * Loads and holds the dictionaries used by local text analysis: a term set, stop words,
 * named-entity dictionaries, synonym and error-correction maps, and a simplified/traditional
 * Chinese character table. init runs once per process through the singleton, reading each
 * dictionary through DictReaderFactory, substituting an empty collection when a read yields null,
 * and passing each result back to the factory's cache writers. Named-entity dictionaries combine
 * file configurations with dynamic configurations and entries set from outside, and they can be
 * rebuilt later through dealWithNonTimeNerDict. Getters and the rebuild share the instance lock so
 * callers do not see a dictionary while it is being replaced.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.manager;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.TermDictEntity;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 词典管理
 */
public class DictManager {

    public static final String TAG = DictManager.class.getSimpleName();

    private static final String ZH_SIMPLIFIED_TABLE_FILE_PATH = "zh/zhSimplified.table";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DictManager sInstance;

    private DictReaderFactory mDictReaderFactory;

    private SimpleTermDictEntity mSimpleTermDictEntity;

    private TermDictEntity mTermDictEntity;

    private LocalAnalyzerConfigure mLocalAnalyzerConfigure;

    /**
     * Set to true only after every init step finishes; it makes later init calls return early.
     */
    private boolean mIsInitSuccessfully = false;

    private HashSet<String> mStopWordDict;

    /**
     * Entries supplied through setNerDynamicDict, keyed by entity type; merged over the
     * dictionaries read from configuration.
     */
    private HashMap<String, List<String>> mNerDynamicDict;

    /**
     * Dynamic dictionary configurations; when one has the same dictionary name as a local
     * configuration, the dynamic one is used.
     */
    private List<DictConfig> mNerDynamicDictConfigs;

    private HashMap<String, List<String>> mNonTimeNerDict;

    private HashMap<String, List<String>> mSynonymDict;

    private HashMap<String, List<String>> mErrorCorrectDict;

    private HashMap<String, String> mTraditionalSimplifiedTable;

    private DictManager() {
        mDictReaderFactory = new DictReaderFactory();
    }

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static DictManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (DictManager.class) {
                if (null == sInstance) {
                    sInstance = new DictManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断词典是否已初始化成功
     */
    public synchronized boolean checkInit() {
        return mIsInitSuccessfully;
    }

    /**
     * 处理非时间类型的词库
     */
    public void dealWithNonTimeNerDict() {
        // Delegates with no special paths, so the reader receives null for them.
        dealWithNonTimeNerDict(null);
    }

    /**
     * 获取非时间类型的词典
     */
    public synchronized void dealWithNonTimeNerDict(List<String> specialPaths) {
        //读取所有自定义词库, 包含配置文件加载
        List<DictConfig> nerDictConfigs = mergeNerDictConfigs(mLocalAnalyzerConfigure);
        HashMap<String, List<String>> dictMap =
                mDictReaderFactory.getNonTimeNerDict(nerDictConfigs, specialPaths);
        // The merged map may be the dynamic map object itself, or the factory's map, when either
        // side is empty; null only results when both are missing, and is then replaced below.
        mNonTimeNerDict = mergeNerDict(dictMap);
        if (null == mNonTimeNerDict) {
            Logger.d(TAG, "non time ner dict is null");
            mNonTimeNerDict = new HashMap<>();
        }
        // When enabled, every entity key joins the term set and the recorded maximum term length
        // grows to fit it, e.g. a max of 4 and a 6-character key gives 6.
        if (mLocalAnalyzerConfigure.isAsTermDictUseNerDict()) {
            Logger.d(TAG, "use ner dict as term dict");
            for (Entry<String, List<String>> eachLine : mNonTimeNerDict.entrySet()) {
                String key = eachLine.getKey();
                mSimpleTermDictEntity.getTermDict().add(key);
                mSimpleTermDictEntity.setMaxLength(
                        Math.max(mSimpleTermDictEntity.getMaxLength(), key.length()));
            }
        }
        // The cache receives the map read from configuration, not the merged map that includes
        // dynamic entries.
        mDictReaderFactory.writeCache(mSimpleTermDictEntity, dictMap);
    }

    /**
     * 自定义词库和用户自定义配置文件进行合并
     */
    private HashMap<String, List<String>> mergeNerDict(
            HashMap<String, List<String>> nonTimeConfigNerDict) {
        // When one side is null or empty, the other map is returned as is rather than copied.
        if (null == mNerDynamicDict || mNerDynamicDict.isEmpty()) {
            Logger.d(TAG, "when mergeNerDict,mNerDynamicDict is null");
            return nonTimeConfigNerDict;
        }
        if (null == nonTimeConfigNerDict || nonTimeConfigNerDict.isEmpty()) {
            Logger.d(TAG, "when mergeNerDict,nonTimeConfigNerDict is null");
            return mNerDynamicDict;
        }
        // Starts from a shallow copy of the dynamic map, so types that exist only in the dynamic
        // map keep their lists untouched.
        HashMap<String, List<String>> mergeNerDict = new HashMap<>(mNerDynamicDict);
        for (Entry<String, List<String>> eachLine : nonTimeConfigNerDict.entrySet()) {
            String type = eachLine.getKey();
            List<String> ruleEntity = eachLine.getValue();
            Collection<String> ruleEntityList;
            // Values go into a HashSet, so each merged type's list holds no duplicates and its
            // order is not preserved.
            if (null == ruleEntity || ruleEntity.isEmpty()) {
                ruleEntityList = new HashSet<>();
            } else {
                ruleEntityList = new HashSet<>(ruleEntity);
            }
            // Example: dynamic {A:[x]} and configured {A:[y,x], B:[z]} give A holding x and y once
            // each, and B holding [z].
            if (mergeNerDict.containsKey(type)) {
                List<String> tmpValue = mergeNerDict.get(type);
                if (null != tmpValue && !tmpValue.isEmpty()) {
                    ruleEntityList.addAll(tmpValue);
                }
            }
            mergeNerDict.put(type, new ArrayList<>(ruleEntityList));
        }
        return mergeNerDict;
    }

    /**
     * 查询已有自定义词库名称并和用户自定义配置文件进行合并
     */
    private @NonNull
    List<DictConfig> mergeNerDictConfigs(LocalAnalyzerConfigure localAnalyzerConfigure) {
        // Either input list may be returned directly when the other is null or empty, so the
        // result can be null only when both are missing.
        List<DictConfig> localNerDictConfigs = localAnalyzerConfigure.getNerDictConfigs();
        if (null == mNerDynamicDictConfigs || mNerDynamicDictConfigs.isEmpty()) {
            Logger.d(TAG, "when mergeNerDictConfigs,mNerDynamicDictConfigs is null");
            return localNerDictConfigs;
        }
        if (null == localNerDictConfigs || localNerDictConfigs.isEmpty()) {
            Logger.d(TAG, "when mergeNerDictConfigs,localNerDictConfigs is null");
            return mNerDynamicDictConfigs;
        }
        // Dynamic configurations come first, then local ones whose names are new. For example,
        // dynamic names {n1} and local [n1, n2] give [dynamic n1, local n2].
        List<DictConfig> mergeNerDictConfigs = new ArrayList<>(mNerDynamicDictConfigs);
        Set<String> dictNameSet = mNerDynamicDictConfigs.stream().map(DictConfig::getDictName).collect(
                Collectors.toSet());
        for (DictConfig item : localNerDictConfigs) {
            if (!dictNameSet.contains(item.getDictName())) {
                mergeNerDictConfigs.add(item);
            } else {
                Logger.d(TAG, "when mergeNerDictConfigs,localNerDictConfigs "
                        + "and mNerDynamicDictConfigs all exists,only retain mNerDynamicDictConfigs");
            }
        }
        return mergeNerDictConfigs;
    }

    /**
     * 设置动态自定义词库
     *
     * @param nerDict 动态自定义词库
     */
    public void setNerDynamicDict(HashMap<String, List<String>> nerDict) {
        // Not synchronized; the new map takes effect at the next dealWithNonTimeNerDict call.
        mNerDynamicDict = nerDict;
    }

    /**
     * 获取非时间类型的词典
     */
    public synchronized HashMap<String, List<String>> getNonTimeNerDict() {
        return mNonTimeNerDict;
    }

    /**
     * 获取本地配置类
     */
    public synchronized LocalAnalyzerConfigure getLocalAnalyzerConfigure() {
        return mLocalAnalyzerConfigure;
    }

    /**
     * Logs the time elapsed since startTime and returns the current time, so each step can pass
     * its end time on as the next step's start.
     */
    private long printCostTime(String label, long startTime) {
        long endTime = System.currentTimeMillis();
        Logger.i(TAG, label + (endTime - startTime));
        return endTime;
    }

    /**
     * 加载词典文件
     *
     * @param localAnalyzerConfigure 本地配置类
     * @return 加载是否成功 true-成功
     */
    public synchronized boolean init(LocalAnalyzerConfigure localAnalyzerConfigure) {
        try {
            Logger.d(TAG, "entry init");
            // A repeat call after success returns true without applying the new configuration
            // argument.
            if (mIsInitSuccessfully) {
                Logger.d(TAG, "had init");
                return true;
            }
            long startTime = System.currentTimeMillis();
            Logger.i(TAG, "startTime:" + startTime);
            mLocalAnalyzerConfigure = localAnalyzerConfigure;
            // The term dictionary must be loaded before dealWithNonTimeNerDict, which may add
            // entity keys to it.
            mSimpleTermDictEntity =
                    mDictReaderFactory.getSimpleTermDict(mLocalAnalyzerConfigure.getTermDictConfig());
            if (null == mSimpleTermDictEntity) {
                Logger.d(TAG, "get SimpleTermDictEntity is null");
                mSimpleTermDictEntity = new SimpleTermDictEntity(new HashSet<>(), 0);
            }
            if (null == mSimpleTermDictEntity.getTermDict()) {
                Logger.d(TAG, "term dict is null");
                mSimpleTermDictEntity.setTermDict(new HashSet<>());
            }
            long lastTime = printCostTime("cost time, get term dict cost time:", startTime);

            dealWithNonTimeNerDict();
            lastTime = printCostTime("cost time, get non time ner dict cost time:", lastTime);

            mStopWordDict = mDictReaderFactory.getStopDict(mLocalAnalyzerConfigure.getStopWordDictConfig());
            if (null == mStopWordDict) {
                Logger.d(TAG, "non stop word dict is null");
                mStopWordDict = new HashSet<>();
            }
            mDictReaderFactory.writeCache(mStopWordDict);
            lastTime = printCostTime("cost time, get stop dict cost time:", lastTime);

            // A failed load leaves this table null. No empty map replaces it, and init still
            // continues.
            mTraditionalSimplifiedTable = getTraditionalSimplifiedTableFromAssets();
            lastTime = printCostTime("cost time,get Simplified-Traditional table:", lastTime);
            DictConfig errorCorrectDictConfig = mLocalAnalyzerConfigure.getErrorCorrectDictConfig();
            if (null != errorCorrectDictConfig) {
                // When no error-correction configuration exists, the field keeps whatever it held
                // and is only replaced if it is null.
                mErrorCorrectDict = mDictReaderFactory.getErrorCorrectDict(errorCorrectDictConfig);
            }
            if (null == mErrorCorrectDict) {
                Logger.d(TAG, "error correct dict is null");
                mErrorCorrectDict = new HashMap<>();
            }
            mDictReaderFactory.writeErrorCorrectCache(mErrorCorrectDict);
            lastTime = printCostTime("cost time, get error_correct dict cost time: ", lastTime);

            DictConfig synonymDictConfig = mLocalAnalyzerConfigure.getSynonymDictConfig();
            if (null != synonymDictConfig) {
                mSynonymDict = mDictReaderFactory.getSynonymDict(synonymDictConfig);
            }
            if (null == mSynonymDict) {
                Logger.d(TAG, "synonym dict is null");
                mSynonymDict = new HashMap<>();
            }
            mDictReaderFactory.writeSynonymCache(mSynonymDict);

            printCostTime("cost time, get synonym dict cost time: ", lastTime);
            printCostTime("cost time,init cost time:", startTime);
            mIsInitSuccessfully = true;
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            mIsInitSuccessfully = false;
        }
        return mIsInitSuccessfully;
    }

    /**
     * 获取准确词词典
     *
     * @return 准确词词典
     */
    public synchronized SimpleTermDictEntity getSimpleTermDictEntity() {
        return mSimpleTermDictEntity;
    }

    public synchronized TermDictEntity getTermDictEntity() {
        return mTermDictEntity;
    }

    /**
     * 获取停用词词典
     *
     * @return 停用词词典
     */
    public synchronized HashSet<String> getStopWordDict() {
        return mStopWordDict;
    }

    /**
     * 获取同义词词典
     *
     * @return 同义词词典
     */
    public synchronized HashMap<String, List<String>> getSynonymDict() {
        return mSynonymDict;
    }

    /**
     * 获取错词映射的词典
     *
     * @return 错词映射的词典
     */
    public synchronized HashMap<String, List<String>> getErrorCorrectDict() {
        return mErrorCorrectDict;
    }

    /**
     * 加载S-T简繁转换表
     *
     * @return S-T简繁转换表
     */
    private HashMap<String, String> getTraditionalSimplifiedTableFromAssets() {
        HashMap<String, String> traditionalSimplifiedDict = null;
        // The three streams are closed in reverse order when the block exits. The asset is read as
        // one Java-serialized object and cast to a string-to-string map.
        try (InputStream inputStream =
                     GlobalContext.getContext().getAssets().open(ZH_SIMPLIFIED_TABLE_FILE_PATH, 3);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             ObjectInputStream inputStream2 = new ObjectInputStream(bufferedInputStream)) {
            traditionalSimplifiedDict = (HashMap<String, String>) inputStream2.readObject();
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "get Simplified-Traditional table failure because FileNotFoundException");
            return null;
        } catch (IOException iOException) {
            Logger.e(TAG, "get Simplified-Traditional table failure because IOException");
            return null;
        } catch (ClassNotFoundException classNotFoundException) {
            Logger.e(TAG, "get Simplified-Traditional table failure because ClassNotFoundException");
            return null;
        }
        return traditionalSimplifiedDict;
    }

    /**
     * 获取S-T简繁转换表
     *
     * @return S-T简繁转换表
     */
    public synchronized HashMap<String, String> getTraditionalSimplifiedTable() {
        return mTraditionalSimplifiedTable;
    }

    /**
     * 设置动态的nerDict配置
     *
     * @param nerDictConfigs 动态nerDict配置
     */
    public synchronized void setUpdateNerDict(List<DictConfig> nerDictConfigs) {
        // Takes effect at the next dealWithNonTimeNerDict call, where mergeNerDictConfigs reads
        // it.
        mNerDynamicDictConfigs = nerDictConfigs;
    }
}
