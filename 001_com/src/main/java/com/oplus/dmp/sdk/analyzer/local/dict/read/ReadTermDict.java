/*
 * Reads "term frequency" lines into a map from each term to its frequency and adds up all
 * frequencies. Every prefix of each term is also added with frequency 0, so a lookup can tell
 * whether a string starts some term. After a successful initDict, the map and the total are
 * wrapped in a TermDictEntity, which getTermDictEntity returns. The split pattern is compiled
 * once, and a bad regex becomes the SDK's IllegalArgumentException with code 23.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import android.content.Context;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.TermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * ReadTermDict.
 */
@Deprecated
public class ReadTermDict extends AbstractReadDict<HashMap<String, Integer>> {
    private static final String TAG = "ReadTermDict";

    /**
     * 词典对象
     */
    private TermDictEntity mTermDictEntity;

    private Context mContext;

    /**
     * Running sum of every frequency accepted by handleLine; a term that appears twice adds both
     * values.
     */
    private long mTotalFreq;

    private static final String DEFAULT_SPLIT_REGEX = "\\s+"; // 分隔符 默认空格

    private final Pattern mSplitPattern;

    /**
     * constructor.
     * 按空格和制表符分隔
     *
     * @param fileReader : 文件读取类
     */
    public ReadTermDict(AbstractReader fileReader) {
        this(fileReader, DEFAULT_SPLIT_REGEX);
    }

    public TermDictEntity getTermDictEntity() {
        return mTermDictEntity;
    }

    @Override
    public boolean initDict() {
        boolean result = super.initDict();
        if (result) {
            // The entity receives the map as it stands after the base class has cleared it,
            // together with the running total.
            mTermDictEntity = new TermDictEntity(getDict(), mTotalFreq);
        }
        return result;
    }

    /**
     * constructor.
     *
     * @param fileReader : 文件读取类
     */
    public ReadTermDict(AbstractReader fileReader, String splitRegex) {
        super(new HashMap<>(), fileReader);
        try {
            mSplitPattern = Pattern.compile(splitRegex);
        } catch (PatternSyntaxException e) {
            Logger.w(TAG, e.getMessage());
            throw new IllegalArgumentException("split regex has syntax exception : " + e.getMessage(),
                    23);
        }
    }

    @Override
    public void handleLine(String line, HashMap<String, Integer> dict) {
        String[] segmentArray = mSplitPattern.split(line.trim());
        // Lines without a second field, or whose second field is not numeric, are skipped entirely
        // and change neither the map nor the total.
        if (segmentArray == null || segmentArray.length < 2) {
            return;
        }
        if (!StringUtils.isNumeric(segmentArray[1])) {
            return;
        }
        String term = segmentArray[0];
        if (StringUtils.isEmpty(term)) {
            return;
        }
        int freq = Integer.parseInt(segmentArray[1]);
        // put overwrites, so a real frequency replaces an earlier prefix placeholder of 0, and a
        // repeated term keeps its last frequency.
        dict.put(term, freq);
        mTotalFreq += freq;
        // For "abc 5", the loop adds a → 0 and ab → 0 and leaves abc at 5 because it is already
        // present. The total grows by 5.
        for (int i = 0; i < term.length(); i++) {
            String prefix = term.substring(0, i + 1);
            if (!dict.containsKey(prefix)) {
                dict.put(prefix, 0);
            }
        }
    }

    @Override
    public void clear(HashMap<String, Integer> dict) {
        dict.clear();
    }
}
