/*
 * Holds a term dictionary in which each term maps to an Integer count, alongside a long total kept
 * in mTotalFreq. isEmpty() reports it unusable when the map is missing or empty or the total is
 * zero. clone() returns a copy with its own map.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.local.dict.ICacheEmpty;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 分词字典内存体
 *
 *
 */
public class TermDictEntity implements Serializable, ICacheEmpty, Cloneable {

    private static final long serialVersionUID = -4843963900565819224L;

    private HashMap<String, Integer> mTermDict;

    private long mTotalFreq;

    public TermDictEntity(HashMap<String, Integer> termDict, long totalFreq) {
        mTermDict = termDict;
        mTotalFreq = totalFreq;
    }

    public HashMap<String, Integer> getTermDict() {
        return mTermDict;
    }

    public long getTotalFreq() {
        return mTotalFreq;
    }

    @Override
    public boolean isEmpty() {
        // For example, a map {"a"=5} with mTotalFreq 0 still counts as empty.
        return mTermDict == null || mTermDict.isEmpty() || mTotalFreq == 0;
    }

    @NonNull
    @Override
    public TermDictEntity clone() {
        try {
            TermDictEntity o = (TermDictEntity) super.clone();
            // The map is cloned because super.clone() would share it; keys and Integer values are
            // immutable, so a shallow map copy is enough. mTermDict must be non-null here.
            o.mTermDict = (HashMap<String, Integer>) mTermDict.clone();
            o.mTotalFreq = mTotalFreq;
            return o;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
