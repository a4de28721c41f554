/*
 * Parses lines of the form "key value value ..." into a map from the first field to the other
 * fields, splitting with a pattern compiled once in the constructor. A regex that fails to compile
 * becomes the SDK's IllegalArgumentException with code 20.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

/**
 * ReadOneToManyDict.
 */
public class ReadOneToManyDict extends AbstractReadDict<HashMap<String, List<String>>> {
    private static final String TAG = "ReadOneToManyDict";
    /**
     * Matches runs of spaces and tabs, so several separators in a row count as one.
     */
    private static final String DEFAULT_SPLIT_REGEX = "\\s+"; // 分隔符 默认空格
    private final Pattern mSplitPattern;

    /**
     * constructor.
     * 按空格和制表符分隔
     * @param fileReader : 文件读取类
     */
    public ReadOneToManyDict(AbstractReader fileReader) {
        this(fileReader, DEFAULT_SPLIT_REGEX);
    }

    /**
     * constructor.
     *
     * @param fileReader : 文件读取类
     */
    public ReadOneToManyDict(AbstractReader fileReader, String splitRegex) {
        super(new HashMap<>(), fileReader);
        try {
            mSplitPattern = Pattern.compile(splitRegex);
        } catch (PatternSyntaxException e) {
            Logger.w(TAG, e.getMessage());
            throw new IllegalArgumentException("split regex has syntax exception : " + e.getMessage(),
                    20);
        }
    }

    @Override
    public void clear(HashMap<String, List<String>> dict) {
        dict.clear();
    }

    @Override
    public void handleLine(String line, HashMap<String, List<String>> dict) {
        // Trimming first keeps leading whitespace from producing an empty first field under the
        // default pattern.
        String[] segmentArray = mSplitPattern.split(line.trim());
        // A line with only a key and no values adds nothing.
        if (segmentArray.length < 2) {
            return;
        }
        String one = segmentArray[0];
        // The first line for a key wins, and later lines with the same key are ignored. The filter
        // removes only copies of the key, so "car auto car auto" gives car → [auto, auto].
        if (!dict.containsKey(one)) {
            //去重
            List<String> manyList = Arrays.stream(segmentArray).filter(s -> !s.equals(one)).collect(Collectors.toList());
            dict.put(one, manyList);
        }
    }
}
