/*
 * Splits a sentence into dictionary words by greedy longest match. cut tries window lengths from
 * the smaller of the sentence length and mMaxLength down to 1, scanning left to right, and accepts
 * a window only when all its characters are unclaimed and it is in the dictionary. A per-character
 * boolean array, shared by cut, markCut and unCutWord, records which characters are claimed. The
 * unclaimed runs left at the end become the leftover strings, returned with the found terms in a
 * CutEntity.
 */
package com.oplus.dmp.sdk.analyzer.local.tokenizer;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 最大长度匹配分词算法
 */
public class MaxLengthMatchCutWord implements ICutWord {
    public static final String TAG = "MaxLengthMatchCutWord";

    private HashSet<String> mTermDict;
    private int mMaxLength;

    /**
     * 最大长度匹配分词算法
     *
     * @param termDict  词典
     * @param maxLength 最大长度
     */
    public MaxLengthMatchCutWord(HashSet<String> termDict, int maxLength) {
        this.mTermDict = termDict;
        this.mMaxLength = maxLength;
    }

    /**
     * 标记切词区域
     *
     * @param sentence 待切词句子
     * @param cutArea  切词区域
     * @param subStr   待处理子字符串
     */
    private int markCut(String sentence, boolean[] cutArea, String subStr, int startOfCut) {
        // Claims the occurrence at startOfCut and each later non-overlapping occurrence of subStr
        // that has no claimed character, returning how many it claimed; an occurrence touching a
        // claimed character is skipped, and the search resumes after its end.
        int len = subStr.length();
        if (len == 0 || startOfCut < 0) {
            Logger.i(TAG, "subStr ( " + subStr + " ) in sentence , len : " + len +
                    " , in sentence startOfCut index : %d", startOfCut);
            return 0;
        }
        //开始匹配在该句子中出现的次数，用于更新tf
        int count = 0;
        int index = startOfCut;
        while (true) {
            //检索出分词在该句子中的位置
            index = sentence.indexOf(subStr, index);
            Logger.d(TAG, "subStr ( " + subStr + " ) in sentence , index : %d", index);

            if (index == -1) {
                return count;
            }
            //设置下次检索的起始位置
            startOfCut = index + len;
            //如果已经使用过，标记跳转到下一个子字符串
            boolean isNext = false;
            for (int i = index; i < startOfCut; i++) {
                if (cutArea[i]) {
                    Logger.d(TAG, "subStr ( " + subStr + " ) in sentence , nextStart : " + index + " has cut");
                    isNext = true;
                    break;
                }
            }
            if (!isNext) {
                //未使用，标记被使用
                for (int i = index; i < startOfCut; i++) {
                    cutArea[i] = true;
                }
                count++;
            }
            //跳转到下一个
            index = startOfCut;
        }
    }

    /**
     * Gathers maximal runs of unclaimed characters in order; for example, flags [T,F,F,T,F] over
     * "abcde" give "bc" then "e", the trailing run being added after the loop.
     */
    private List<String> unCutWord(String sentence, boolean[] cutArea) {
        List<String> unCutWords = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < cutArea.length; i++) {
            if (!cutArea[i]) {
                if (start == -1) {
                    start = i;
                }
            } else {
                if (start != -1) {
                    String unCutWord = sentence.substring(start, i);
                    Logger.d(TAG, "unCutWord : %s", unCutWord);
                    unCutWords.add(unCutWord);
                    start = -1;
                }
            }
        }
        if (start != -1) {
            String unCutWord = sentence.substring(start);
            Logger.d(TAG, "lastUnCutWord : %s", unCutWord);
            unCutWords.add(unCutWord);
        }
        return unCutWords;
    }

    @Override
    public CutEntity cut(String sentence) {
        Logger.d(TAG, "entry cut ,sentence : %s", sentence);
        int senLen = sentence.length();
        Set<AnalyzedTerm> analyzedTerms = new HashSet<>();
        // An empty sentence or a non-positive mMaxLength skips matching, so a non-empty sentence
        // comes back as one leftover string.
        int maxLength = Math.min(senLen, mMaxLength);
        Logger.d(TAG, "sentence length : " + senLen + " , term max length : " + mMaxLength + " , finalMaxLength : %d", maxLength);

        //该句子的切词区域
        boolean[] cutArea = new boolean[senLen];
        //只取有效长度
        for (int length = maxLength; length > 0; length--) {
            for (int start = 0; start <= senLen - length; ) {
                int end = start + length;
                int count = 0;
                int pos = start;
                // Counts unclaimed characters from start, stopping on the first claimed one (pos
                // stays on it) or when length of them are found.
                while (pos < end && !cutArea[pos] && ++count != length) {
                    pos++;
                }
                if (count != length) {
                    Logger.d(TAG, "from start position : " + start + " , no continuous length : " + length + " subString");
                    // Every window starting at or before pos would contain the claimed character,
                    // so the scan jumps past it.
                    start = pos + 1;
                    continue;
                }
                //获取子字符串
                String subString = sentence.substring(start, end);
                if (!mTermDict.contains(subString)) {
                    Logger.d(TAG, "in the term dict do not contains subStr : %s", subString);
                    start++;
                    continue;
                }

                analyzedTerms.add(AnalyzedTerm.buildDefaultInstance(subString, start));
                // Example: with dictionary {"ab"} and sentence "abxab", "ab" is recorded at 0 and
                // markCut also claims 3-4, so no term is recorded at 3 and "x" is the only
                // leftover.
                markCut(sentence, cutArea, subString, start);
                start = end;
            }
        }

        List<String> unCutWords = unCutWord(sentence, cutArea);
        return new CutEntity(new HashSet<>(analyzedTerms), unCutWords);
    }
}
