/*
 * Loads the analyzer's dictionaries as described by each DictConfig: the term list, stop words,
 * the entity-to-dictionary-name map, synonyms and error corrections. Each get method first asks a
 * cache control for a cached copy. On a miss it builds a reader for the file location (getReader)
 * and a parser chosen by dictionary type, then returns the parser's result, or null when the type
 * or location is unsupported or initDict fails. The cache control built by a get method is kept in
 * a field, and the matching write method writes through that field. A write therefore reaches a
 * cache only after the matching get has run, and it targets the config that get last used.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.MoreFileCacheControl;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.OneFileCacheControl;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.read.AbstractReadDict;
import com.oplus.dmp.sdk.analyzer.local.dict.read.ReadHashSetDict;
import com.oplus.dmp.sdk.analyzer.local.dict.read.ReadOneToManyDict;
import com.oplus.dmp.sdk.analyzer.local.dict.read.ReadSimpleTermDict;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AssetReader;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.SystemFileReader;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * DictReaderFactory.
 */
public class DictReaderFactory {
    private static final String TAG = DictReaderFactory.class.getSimpleName();
    /**
     * Created once, on the first getSimpleTermDict call, and reused afterwards, so configs passed
     * to later calls do not change which cache it controls.
     */
    private OneFileCacheControl<SimpleTermDictEntity> mTermDictCacheControl;
    /**
     * Built from the whole config list in getNonTimeNerDict and replaced on every call;
     * writeCache(termDict, labelEntityMap) writes the merged map through it.
     */
    private MoreFileCacheControl<HashMap<String, List<String>>> mNonTimeNerDictCacheControl;
    /**
     * Replaced on every getStopDict call, so writeCache(HashSet) targets the stop-word config
     * passed most recently.
     */
    private OneFileCacheControl<HashSet<String>> mStopWordCacheControl;
    private OneFileCacheControl<HashMap<String, List<String>>> mSynonymDictCacheControl;
    private OneFileCacheControl<HashMap<String, List<String>>> mErrorCorrectDictCacheControl;

    /**
     * 获取SimpleTermDictEntity.
     *
     * @param dictConfig 词典配置
     * @return SimpleTermDictEntity
     */
    public SimpleTermDictEntity getSimpleTermDict(DictConfig dictConfig) {
        Logger.d(TAG, "entry getSimpleTermDict");
        // Only the first config seen decides the cache; if it is null, the cache control is built
        // here and the term dictionary reuses it from then on.
        if (mTermDictCacheControl == null) {
            mTermDictCacheControl = new OneFileCacheControl<>(GlobalContext.getContext(), dictConfig);
        }
        // A cache hit returns at once without building a reader or parsing anything.
        SimpleTermDictEntity simpleTermDictCache = mTermDictCacheControl.getCache();
        if (simpleTermDictCache != null) {
            Logger.d(TAG, "get SimpleTermDictEntity from cache");
            return simpleTermDictCache;
        }
        Logger.d(TAG, "get SimpleTermDictEntity from dict file");
        AbstractReader reader = getReader(dictConfig);
        DictConfig.DictType dictType = dictConfig.getDictType();
        AbstractReadDict<HashSet<String>> readDict;
        // Both the hash-set and key-value types are parsed as term lists; ReadSimpleTermDict keeps
        // only the first field of each line, so the extra key-value columns are dropped.
        if (dictType == DictConfig.DictType.PLAINTEXT_HASH_SET || dictType == DictConfig.DictType.PLAINTEXT_KV) {
            Logger.d(TAG, "dictConfig dict type ：" + dictType);
            String splitRegex = dictConfig.getSplitRegex();
            Logger.d(TAG, "get SimpleTermDictEntity , splitRegex = " + splitRegex);

            // An empty or null regex falls back to the one-argument constructor, which splits on
            // runs of whitespace.
            if (TextUtils.isEmpty(splitRegex)) {
                readDict = new ReadSimpleTermDict(reader);
            } else {
                readDict = new ReadSimpleTermDict(reader, splitRegex);
            }
        } else {
            readDict = null;
        }
        if (readDict == null) {
            Logger.e(TAG, "not supported dictConfig dict type ：" + dictType);
            return null;
        }
        // If getReader returned null for an unsupported location, the constructor above has
        // already thrown, so this point is reached only with a real reader.
        if (!readDict.initDict()) {
            Logger.e(TAG, "get dict from dict file failure");
            return null;
        }
        // The cast holds because the only non-null value assigned to readDict above is a
        // ReadSimpleTermDict.
        return ((ReadSimpleTermDict) readDict).getTermDictEntity();
    }

    /**
     * 获取停用词.
     *
     * @param dictConfig 词典配置
     * @return 停用词词典
     */
    public HashSet<String> getStopDict(DictConfig dictConfig) {
        Logger.d(TAG, "entry getStopDict");
        mStopWordCacheControl = new OneFileCacheControl<>(GlobalContext.getContext(), dictConfig);
        HashSet<String> stopDictCache = mStopWordCacheControl.getCache();
        if (stopDictCache != null) {
            Logger.d(TAG, "get stopWordDict from cache");
            return stopDictCache;
        }
        Logger.d(TAG, "get stopWordDict from dict file");
        AbstractReader reader = getReader(dictConfig);
        // Returns null when the location has no reader, when the type is not PLAINTEXT_HASH_SET,
        // or when initDict fails; the result is not cached until writeCache(HashSet) is called.
        return getDictFromDictFile(reader, dictConfig);
    }

    /**
     * 获取非时间类实体词及其词性.
     *
     * @param dictConfigList      词典配置列表
     * @param failedDictNameList  读取失败的词典名称列表（返回）
     * @return 实体词典
     */
    public HashMap<String, List<String>> getNonTimeNerDict(List<DictConfig> dictConfigList,
            List<String> failedDictNameList) {
        Logger.d(TAG, "entry getNonTimeNerDict");
        // The cache is looked up for the list as a whole, so a hit returns the merged map and
        // skips every file.
        mNonTimeNerDictCacheControl = new MoreFileCacheControl<>(GlobalContext.getContext(), dictConfigList);
        HashMap<String, List<String>> nonTimeNerDictCache = mNonTimeNerDictCacheControl.getCache();
        if (nonTimeNerDictCache != null) {
            Logger.d(TAG, "get nonTimeNerDict from cache");
            return nonTimeNerDictCache;
        }
        Logger.d(TAG, "get nonTimeNerDict from dict file");
        HashMap<String, List<String>> labelEntityMap = new HashMap<>();
        for (DictConfig dictConfig : dictConfigList) {
            AbstractReader reader = getReader(dictConfig);
            HashSet<String> dict = getDictFromDictFile(reader, dictConfig);
            // A dictionary that cannot be read is recorded by name, when a list is supplied, and
            // skipped, so the returned map may be partial and is never null on this path.
            if (dict == null) {
                if (failedDictNameList != null) {
                    failedDictNameList.add(dictConfig.getDictName());
                }
                continue;
            }
            // Inverts the dictionaries so each entity maps to the names of the dictionaries that
            // contain it. For example, "person" = {a, b} and "place" = {b} give a → [person] and b
            // → [person, place]; a name repeated in the config list would be appended twice.
            for (String entity : dict) {
                if (!labelEntityMap.containsKey(entity)) {
                    labelEntityMap.put(entity, new ArrayList<>());
                }
                List<String> label = labelEntityMap.get(entity);
                label.add(dictConfig.getDictName());
            }
        }
        return labelEntityMap;
    }

    /**
     * 获取同义词典.
     *
     * @param dictConfig 词典配置
     * @return 同义词典数据
     */
    public HashMap<String, List<String>> getSynonymDict(DictConfig dictConfig) {
        // This method does not check for a null reader, so an unsupported location makes the
        // ReadOneToManyDict constructor throw instead of returning null.
        mSynonymDictCacheControl = new OneFileCacheControl<>(GlobalContext.getContext(), dictConfig);
        HashMap<String, List<String>> synonymDictCache = mSynonymDictCacheControl.getCache();
        if (synonymDictCache != null) {
            Logger.d(TAG, "get synonymDict from cache");
            return synonymDictCache;
        }
        Logger.d(TAG, "get synonymDict from dict file");
        AbstractReader reader = getReader(dictConfig);
        AbstractReadDict<HashMap<String, List<String>>> readDict;
        String splitRegex = dictConfig.getSplitRegex();
        Logger.d(TAG, "get synonymDict , splitRegex = " + splitRegex);
        // Same fallback as the term dictionary: an empty regex means whitespace splitting.
        if (TextUtils.isEmpty(splitRegex)) {
            readDict = new ReadOneToManyDict(reader);
        } else {
            readDict = new ReadOneToManyDict(reader, splitRegex);
        }
        if (!readDict.initDict()) {
            return null;
        }
        return readDict.getDict();
    }

    /**
     * 获取错误纠正词典.
     *
     * @param dictConfig 词典配置
     * @return 错误纠正词典数据
     */
    public HashMap<String, List<String>> getErrorCorrectDict(DictConfig dictConfig) {
        // Mirrors getSynonymDict with a separate cache control, so the two dictionaries cache
        // independently.
        mErrorCorrectDictCacheControl = new OneFileCacheControl<>(GlobalContext.getContext(), dictConfig);
        HashMap<String, List<String>> errorCorrectDictCache = mErrorCorrectDictCacheControl.getCache();
        if (errorCorrectDictCache != null) {
            Logger.d(TAG, "get errorCorrectDict from cache");
            return errorCorrectDictCache;
        }
        Logger.d(TAG, "get errorCorrectDict from dict file");
        AbstractReader reader = getReader(dictConfig);
        AbstractReadDict<HashMap<String, List<String>>> readDict;
        String splitRegex = dictConfig.getSplitRegex();
        Logger.d(TAG, "get errorCorrectDict , splitRegex = " + splitRegex);
        if (TextUtils.isEmpty(splitRegex)) {
            readDict = new ReadOneToManyDict(reader);
        } else {
            readDict = new ReadOneToManyDict(reader, splitRegex);
        }
        if (!readDict.initDict()) {
            return null;
        }
        return readDict.getDict();
    }

    /**
     * 写入缓存.
     *
     * @param stopDict 停用词词典
     */
    public void writeCache(HashSet<String> stopDict) {
        Logger.d(TAG, "entry writeCache");
        // If getStopDict has not run yet, there is no cache control and the write is skipped
        // without notice.
        if (mStopWordCacheControl != null) {
            mStopWordCacheControl.writeCache(stopDict);
        }
    }

    /**
     * 写入缓存.
     *
     * @param labelEntityMap 实体词典
     * @param termDict      词典
     */
    public void writeCache(SimpleTermDictEntity termDict, HashMap<String, List<String>> labelEntityMap) {
        Logger.d(TAG, "entry writeCache");
        // Each cache is written only if its get method has run, so one of the two writes can
        // happen without the other.
        if (mTermDictCacheControl != null) {
            mTermDictCacheControl.writeCache(termDict);
        }
        if (mNonTimeNerDictCacheControl != null) {
            mNonTimeNerDictCacheControl.writeCache(labelEntityMap);
        }
    }

    /**
     * 写入缓存.
     *
     * @param synonymDict 同义词典
     */
    public void writeSynonymCache(HashMap<String, List<String>> synonymDict) {
        if (mSynonymDictCacheControl != null) {
            mSynonymDictCacheControl.writeCache(synonymDict);
        }
    }

    /**
     * 写入缓存.
     *
     * @param errorCorrectDict 错误纠正词典
     */
    public void writeErrorCorrectCache(HashMap<String, List<String>> errorCorrectDict) {
        if (mErrorCorrectDictCacheControl != null) {
            mErrorCorrectDictCacheControl.writeCache(errorCorrectDict);
        }
    }

    /**
     * Parses a set-type dictionary for the stop-word and entity paths. Unlike getSimpleTermDict,
     * only PLAINTEXT_HASH_SET is accepted here, so a key-value config returns null. A null reader
     * also gives null instead of an exception.
     */
    @Nullable
    private HashSet<String> getDictFromDictFile(AbstractReader readFile, DictConfig dictConfig) {
        if (readFile == null) {
            Logger.e(TAG, "reader is null");
            return null;
        }
        DictConfig.DictType dictType = dictConfig.getDictType();
        AbstractReadDict<HashSet<String>> readDict;
        if (dictType == DictConfig.DictType.PLAINTEXT_HASH_SET) {
            readDict = new ReadHashSetDict(readFile);
        } else {
            readDict = null;
        }
        if (readDict == null) {
            Logger.e(TAG, "not supported dictConfig dict type ：" + dictType);
            return null;
        }
        if (!readDict.initDict()) {
            Logger.e(TAG, "get dict from dict file failure");
            return null;
        }
        return readDict.getDict();
    }

    /**
     * Picks the reader from the location type: ASSETS reads through the application context,
     * SYSTEM_FILE reads the full path directly, and any other location gives null.
     */
    @Nullable
    private AbstractReader getReader(DictConfig dictConfig) {
        Logger.d(TAG, "entry getReader");
        DictConfig.FileLocationType fileLocationType = dictConfig.getFileLocationType();
        String fullFilePath = dictConfig.getFullFilePath();
        AbstractReader reader;
        if (fileLocationType == DictConfig.FileLocationType.ASSETS) {
            Logger.d(TAG, "dict in assets , assets file path : " + fullFilePath);
            reader = new AssetReader(GlobalContext.getContext(), fullFilePath);
        } else if (fileLocationType == DictConfig.FileLocationType.SYSTEM_FILE) {
            Logger.d(TAG, "dict in system file ,file path : " + fullFilePath);
            reader = new SystemFileReader(fullFilePath);
        } else {
            reader = null;
            Logger.e(TAG, "do not exist reader ,locationType : " + fileLocationType);
        }
        return reader;
    }
}
