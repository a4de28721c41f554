/*
 * Splits a sentence into located terms in two passes. Runs matched by HAN_PATTERN are handed to
 * the ICutWord tokenizer, and the text between those runs is broken by dealWithOtherSymbol into
 * whitespace terms and symbol terms. Each term's position is the first index of its text in the
 * whole sentence. Terms are gathered in a HashSet, so the returned list carries no positional
 * order and callers must sort it; the stop-word set decides, outside cut-all mode, which symbols
 * stand alone.
 */
package com.oplus.dmp.sdk.analyzer.local;

import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.ICutWord;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalAnalyzerHelper {

    public static final String TAG = LocalAnalyzerHelper.class.getSimpleName();

    /**
     * Matches maximal runs of CJK ideographs, ASCII letters, digits and the characters + # & . _ %
     * -; everything outside these runs is treated as other symbols.
     */
    private static final Pattern HAN_PATTERN = Pattern.compile("([\u4E00-\u9FD5a-zA-Z0-9+#&\\._%\\-]+)");

    /**
     * Matches one whitespace unit; the CRLF alternative is tried first, so a Windows line break is
     * one match rather than two.
     */
    private static final Pattern SKIP_PATTERN = Pattern.compile("(\\r\\n|\\s|\\n|\\r)");

    private ICutWord mCutWord;

    private HashSet<String> mStopWordDict;

    public LocalAnalyzerHelper(ICutWord cutWord, HashSet<String> stopWordDict) {
        mCutWord = cutWord;
        mStopWordDict = stopWordDict;
    }

    /**
     * In cut-all mode each character becomes its own term. Otherwise consecutive non-stop-word
     * characters are grouped into one term, and each stop-word character stands alone and closes
     * any pending group; e.g. with only "?" in the stop set, "!!?@" yields "?", then "!!", then
     * "@".
     */
    private void dealWithExcludeSpaceOtherSymbol(String sentence, boolean isCutAll, Set<AnalyzedTerm> locateTermList, String otherSymbol) {
        if (isCutAll) {
            //cut all;
            for (int i = 0; i < otherSymbol.length(); i++) {
                String newWord = String.valueOf(otherSymbol.charAt(i));
                locateTermList.add(AnalyzedTerm.buildDefaultInstance(newWord, sentence.indexOf(newWord)));
            }
        } else {
            // count of symbols found in stop word dict
            int emptyChNum = 0;
            //begin index of symbol
            int word_start_index = -1;
            for (int i = 0; i < otherSymbol.length(); i++) {
                String newWord = String.valueOf(otherSymbol.charAt(i));
                Logger.d(TAG, "otherSymbol : %s", newWord);
                if (mStopWordDict.contains(newWord)) {
                    Logger.d(TAG, "otherSymbol : %s is stop word dict", newWord);

                    locateTermList.add(AnalyzedTerm.buildDefaultInstance(newWord, sentence.indexOf(newWord)));
                    //count stop word symbol
                    emptyChNum++;
                    //add pending symbols before this one as a token
                    if (word_start_index != -1) {
                        newWord = otherSymbol.substring(word_start_index, i);
                        locateTermList.add(AnalyzedTerm.buildDefaultInstance(newWord, sentence.indexOf(newWord)));

                        //reset index
                        word_start_index = -1;
                    }
                } else {
                    //symbol is not in stop_word_dict, start a segment if none is pending
                    if (word_start_index == -1) {
                        word_start_index = i;
                    }
                }
            }
            //other symbol is not in stop_word_dict
            if (word_start_index != -1) {
                // Flushes the group left open when the segment ends without a stop-word character.
                String lastMildStr = otherSymbol.substring(word_start_index);
                locateTermList.add(AnalyzedTerm.buildDefaultInstance(lastMildStr, sentence.indexOf(lastMildStr)));
            }
        }
    }

    private void dealWithOtherSymbol(String sentence, boolean isCutAll, Set<AnalyzedTerm> locateTermList) {
        // Splitting on the runs leaves the text between them; an empty leading segment appears
        // when the sentence starts with a run and is skipped below.
        String[] otherSymbols = HAN_PATTERN.split(sentence);
        if (otherSymbols != null && otherSymbols.length > 0) {
            for (String otherSymbol : otherSymbols) {
                if (TextUtils.isEmpty(otherSymbol)) {
                    continue;
                }

                // Each whitespace match becomes its own term, so two spaces give two terms with
                // the same text, both placed at the first space in the sentence.
                Matcher m1 = SKIP_PATTERN.matcher(otherSymbol);
                while (m1.find()) {
                    String matchWord = m1.group();
                    if (TextUtils.isEmpty(matchWord)) {
                        continue;
                    }
                    locateTermList.add(AnalyzedTerm.buildDefaultInstance(matchWord, sentence.indexOf(matchWord)));
                }

                Logger.d(TAG, "deal with otherSymbol");
                // The non-whitespace pieces are handled one at a time, so a symbol group never
                // spans a space.
                String[] exclusiveLetters = SKIP_PATTERN.split(otherSymbol);
                if (exclusiveLetters != null && exclusiveLetters.length > 0) {
                    for (String exclusiveLetter : exclusiveLetters) {
                        if (TextUtils.isEmpty(exclusiveLetter)) {
                            continue;
                        }
                        dealWithExcludeSpaceOtherSymbol(sentence, isCutAll, locateTermList, exclusiveLetter);
                    }
                }

            }
        } else {
            Logger.i(TAG, "other symbol is empty");
        }
    }

    /**
     * Returns an empty list, never null, for empty input or when no term is found.
     */
    public List<AnalyzedTerm> analyze(String sentence, boolean isCutAll) {
        Logger.d(TAG, "entry,sentence: %s , isCutAll : %s", sentence, isCutAll);

        HashSet<AnalyzedTerm> locateTermList = new HashSet<>();

        if (TextUtils.isEmpty(sentence)) {
            Logger.i(TAG, "sentence is empty");
            return new ArrayList<>();
        }

        Matcher m = HAN_PATTERN.matcher(sentence);

        List<String> sentenceList = new ArrayList<>();
        while (m.find()) {
            String matchWord = m.group();
            if (TextUtils.isEmpty(matchWord)) {
                continue;
            }
            sentenceList.add(matchWord);
        }
        for (String sen : sentenceList) {
            // Each run is cut on its own, but positions are then taken against the whole sentence.
            CutEntity cutEntity = mCutWord.cut(sen);
            Set<AnalyzedTerm> cutWordSet = cutEntity.getCutTerms();

            if (cutWordSet != null && !cutWordSet.isEmpty()) {
                for (AnalyzedTerm term : cutWordSet) {
                    String word = term.getWord();
                    // The cut term is changed in place to carry its first index in the sentence,
                    // not its index within the run it came from.
                    int startIndex = sentence.indexOf(word);
                    term.setCharacterPos(startIndex);
                }
                locateTermList.addAll(cutWordSet);
            }

            List<String> unCutWordSet = cutEntity.getUnCutWords();
            if (unCutWordSet != null && !unCutWordSet.isEmpty()) {
                for (String word : unCutWordSet) {
                    // Text the tokenizer could not match is still kept as plain terms so no part
                    // of a run is lost.
                    locateTermList.add(AnalyzedTerm.buildDefaultInstance(word, sentence.indexOf(word)));
                }
            }
        }

        // Symbols are processed after all runs and added to the same set.
        dealWithOtherSymbol(sentence, isCutAll, locateTermList);

        if (locateTermList.isEmpty()) {
            return new ArrayList<>();
        }
        // The list follows HashSet iteration order, not character position.
        List<AnalyzedTerm> locateTerms = new ArrayList<>(locateTermList);

        return locateTerms;

    }
}
