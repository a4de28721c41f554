/*
 * Collects each non-null line into a HashSet exactly as received, so a repeated line becomes a
 * single entry.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;

import java.util.HashSet;

/**
 * 读取HashSet表示的词典.
 */
public class ReadHashSetDict extends AbstractReadDict<HashSet<String>> {

    /**
     * constructor.
     *
     * @param fileReader : 文件读取类
     */
    public ReadHashSetDict(AbstractReader fileReader) {
        super(new HashSet<>(), fileReader);
    }

    @Override
    public void handleLine(String line, HashSet<String> dict) {
        // Only null is skipped; empty and whitespace-only lines are stored, unlike in the
        // ArrayList variant.
        if (line != null) {
            dict.add(line);
        }
    }

    @Override
    public void clear(HashSet<String> dict) {
        dict.clear();
    }
}
