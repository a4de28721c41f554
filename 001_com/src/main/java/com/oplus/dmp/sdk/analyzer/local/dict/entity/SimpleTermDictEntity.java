/*
 * Holds a term dictionary that carries no frequencies: a set of terms plus an int kept in
 * mMaxLength. isEmpty() lets cache code treat it as empty when either part is missing or zero.
 * clone() gives a copy whose set can change independently of the original.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.local.dict.ICacheEmpty;

import java.io.Serializable;
import java.util.HashSet;

/**
 * 简单版（无频次）分词字典内存体
 *
 *
 */
public class SimpleTermDictEntity implements Serializable, ICacheEmpty, Cloneable {

    private static final long serialVersionUID = 9062505138796909825L;

    private HashSet<String> mTermDict;

    private int mMaxLength;

    public SimpleTermDictEntity(HashSet<String> termDict, int maxLength) {
        mTermDict = termDict;
        mMaxLength = maxLength;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public HashSet<String> getTermDict() {
        return mTermDict;
    }

    @Override
    public boolean isEmpty() {
        // A set of three terms with mMaxLength 0 still counts as empty, as does a null set.
        return mTermDict == null || mTermDict.isEmpty() || mMaxLength == 0;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setTermDict(HashSet<String> termDict) {
        mTermDict = termDict;
    }

    @NonNull
    @Override
    public SimpleTermDictEntity clone() {
        try {
            // super.clone() copies fields shallowly, so the set is cloned separately to keep adds
            // and removes on the copy from reaching the original. mTermDict must be non-null here.
            SimpleTermDictEntity o = (SimpleTermDictEntity) super.clone();
            o.mTermDict = (HashSet<String>) mTermDict.clone();
            o.mMaxLength = mMaxLength;
            return o;
        } catch (CloneNotSupportedException e) {
            // Object.clone() throws this only for classes that do not implement Cloneable, and
            // this class does.
            throw new RuntimeException(e);
        }
    }
}
