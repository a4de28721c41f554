/*
 * Collects dictionary lines into an ArrayList in the order handleLine receives them, keeping
 * duplicates but skipping null and empty lines.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;

import java.util.ArrayList;

/**
 * ReadArrayListDict.
 */
public class ReadArrayListDict extends AbstractReadDict<ArrayList<String>> {

    /**
     * constructor.
     *
     * @param fileReader : 文件读取类
     */
    public ReadArrayListDict(AbstractReader fileReader) {
        super(new ArrayList<>(), fileReader);
    }

    @Override
    public void handleLine(String line, ArrayList<String> dict) {
        // Lines made only of whitespace are not empty, so they are stored untrimmed.
        if (!TextUtils.isEmpty(line)) {
            dict.add(line);
        }
    }

    @Override
    public void clear(ArrayList<String> dict) {
        dict.clear();
    }
}
