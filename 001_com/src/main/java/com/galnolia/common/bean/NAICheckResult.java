/*
 * Carries the outcome of a pre-check: a list of OneChar entries and an optional exception. Success
 * means HWRUtil.isEmpty reports the stored exception as empty.
 */
package com.galnolia.common.bean;

import com.galnolia.common.exception.NAICheckException;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * NAI预检查对象
 *
 *
 */
public class NAICheckResult {

    private NAICheckException naiCheckException;
    /**
     * Starts empty and has no setter; getResult returns this same list, so callers fill it in
     * place.
     */
    private List<OneChar> result = new ArrayList<>();

    public List<OneChar> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return HWRUtil.isEmpty(naiCheckException);
    }

    public NAICheckException getException() {
        return naiCheckException;
    }

    public void setException(NAICheckException naiCheckException) {
        this.naiCheckException = naiCheckException;
    }

    @Override
    public String toString() {
        return "NAICheckResult{" +
                "result=" + result +
                ", naiCheckException=" + naiCheckException +
                '}';
    }

    /**
     * Pairs a string with an int support value; both can only be read, through getters.
     */
    public static class OneChar {
        private String str;
        private int support;

        public String getStr() {
            return str;
        }

        public int getSupport() {
            return support;
        }

        @Override
        public String toString() {
            return "OneChar{" +
                    "str='" + str + '\'' +
                    ", support=" + support +
                    '}';
        }
    }
}
