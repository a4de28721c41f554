/*
 * Reads a term list in which only the first field of each line counts, and tracks the longest term
 * seen. After a successful initDict, it wraps the set and that maximum in a SimpleTermDictEntity,
 * which getTermDictEntity returns and which stays null until then. The split pattern is compiled
 * once in the constructor, and a bad regex becomes the SDK's IllegalArgumentException with code
 * 22.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.HashSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * ReadSimpleTermDict.
 */
public class ReadSimpleTermDict extends AbstractReadDict<HashSet<String>> {
    private static final String TAG = "ReadSimpleTermDict";
    /**
     * Stays null until initDict succeeds, so callers must read it only after a true result.
     */
    private SimpleTermDictEntity mTermDictEntity;
    private static final String DEFAULT_SPLIT_REGEX = "\\s+"; // 分隔符 默认空格
    private final Pattern mSplitPattern;

    /**
     * Length in chars of the longest term added by handleLine; clear does not reset it.
     */
    private int mMaxLength;

    /**
     * constructor.
     * 按空格和制表符分隔
     *
     * @param fileReader : 文件读取类
     */
    public ReadSimpleTermDict(AbstractReader fileReader) {
        this(fileReader, DEFAULT_SPLIT_REGEX);
    }

    public SimpleTermDictEntity getTermDictEntity() {
        return mTermDictEntity;
    }

    @Override
    public boolean initDict() {
        boolean result = super.initDict();
        if (result) {
            // The entity is built from the live set and the current maximum after the base class
            // has cleared the set.
            mTermDictEntity = new SimpleTermDictEntity(getDict(), mMaxLength);
        }
        Logger.d(TAG, "dict max length:" + mMaxLength);
        return result;
    }

    /**
     * constructor.
     *
     * @param fileReader : 文件读取类
     */
    public ReadSimpleTermDict(AbstractReader fileReader, String splitRegex) {
        super(new HashSet<>(), fileReader);
        try {
            mSplitPattern = Pattern.compile(splitRegex);
        } catch (PatternSyntaxException e) {
            Logger.w(TAG, e.getMessage());
            throw new IllegalArgumentException("split regex has syntax exception : " + e.getMessage(),
                    22);
        }
    }

    @Override
    public void handleLine(String line, HashSet<String> dict) {
        // For example, "  hello world  " is trimmed and split into [hello, world], and only
        // "hello" is kept.
        String[] segmentArray = mSplitPattern.split(line.trim());
        if (segmentArray == null || segmentArray.length < 1) {
            return;
        }
        String term = segmentArray[0];
        if (term == null) {
            return;
        }
        // With the lines "ab x" and "abcd", the set becomes {ab, abcd} and the maximum becomes 4.
        mMaxLength = Math.max(mMaxLength, term.length());
        dict.add(term);
    }

    @Override
    public void clear(HashSet<String> dict) {
        dict.clear();
    }
}
