/*
 * Analyzes a query string into terms ordered by position, using dictionaries held by the
 * DictManager singleton; init must succeed first or analyze returns null. analyze can normalize
 * the query, then runs time detection and turns each detected time substring into a term tagged
 * "time". It then tokenizes the detector's matched query with LocalAnalyzerHelper and a
 * maximum-length dictionary matcher. combineTerms merges those tokens into the same map keyed by
 * word, applying stop-word filtering and non-time NER tags. buildAnalyzedResult sorts the map's
 * terms by character position and numbers them; the normalize flag is per-instance state read on
 * each analyze call.
 */
package com.oplus.dmp.sdk.analyzer.local;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.ICutWord;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.MaxLengthMatchCutWord;
import com.oplus.dmp.sdk.analyzer.normalize.NormalizeHelper;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeDetectorHelper;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.timeextractor.detector.AbstractTimeDetector;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.common.exception.BaseException;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * define normalize, ner, tokenizer and other components
 */
public class LocalAnalyzer implements IAnalyzer {

    private static final String TAG = LocalAnalyzer.class.getSimpleName();

    /**
     * Tag attached to each term built from a detected time substring.
     */
    private static final String TIME_NER_TAG_NAME = "time";

    /**
     * When true, analyze replaces the query with its normalized form before time detection and
     * tokenizing; it starts out on.
     */
    private boolean mUseNormalize = true;

    /**
     * Loads dictionaries and configuration into the shared DictManager; a BaseException is logged
     * and reported as false rather than thrown, so callers must check the result before analyzing.
     */
    public static boolean init(LocalAnalyzerConfigure configure) {
        try {
            return DictManager.getInstance().init(configure);
        } catch (BaseException e) {
            Logger.e(TAG, "init failure,e:" + e.getMessage());
        }
        return false;
    }

    @NonNull
    private AnalyzedResult buildAnalyzedResult(Map<String, AnalyzedTerm> tokenTermMap, AnalyzedResult.AnalyzedQuery analyzedQuery, List<TimeEntity> timeInfoList) {
        // Terms leave the HashMap in no positional order, so they are sorted by character position
        // and then given consecutive term positions; e.g. character positions 5, 0 and 2 become
        // term positions 2, 0 and 1.
        List<AnalyzedTerm> analyzedTerms = new ArrayList<>(tokenTermMap.values());
        Collections.sort(analyzedTerms, Comparator.comparingInt(AnalyzedTerm::getCharacterPos));
        for (int i = 0; i < analyzedTerms.size(); i++) {
            AnalyzedTerm term = analyzedTerms.get(i);
            term.setTermPos(i);
        }
        analyzedQuery.setAnalyzedTerms(analyzedTerms);
        analyzedQuery.setTimeNerInfos(timeInfoList);
        return new AnalyzedResult(analyzedQuery, null);
    }

    /**
     * Merges tokenizer output into tokenTermMap, which is keyed by word text, so only the first
     * term for a given word is kept; a time term already stored under the same text stays, but
     * still receives the word's NER tags and stop-word flag.
     */
    private void combineTerms(String query, Map<String, AnalyzedTerm> tokenTermMap, List<AnalyzedTerm> localCutWords) {
        Logger.d(TAG, "entry combineTerms");
        HashMap<String, List<String>> nonTimeNerDict = DictManager.getInstance().getNonTimeNerDict();

        LocalAnalyzerConfigure configure = DictManager.getInstance().getLocalAnalyzerConfigure();

        HashSet<String> stopWordFilter = DictManager.getInstance().getStopWordDict();

        boolean needFilterStopWord = configure.isFilterStopWord();

        for (int i = 0; i < localCutWords.size(); i++) {
            AnalyzedTerm localCutWord = localCutWords.get(i);

            String word = localCutWord.getWord();

            // Position is the first occurrence in the possibly normalized query, so a word that
            // appears twice gets the earlier index; a word not found gives -1 and is dropped
            // entirely, tags included.
            int startIndex = query.indexOf(word);

            if (startIndex >= 0) {
                localCutWord.setCharacterPos(startIndex);

                Logger.d(TAG, "word: %s ", word);

                // With filtering on, stop words never reach the map; with it off they are kept and
                // only marked through setStopword below.
                if (needFilterStopWord && stopWordFilter.contains(word)) {
                    Logger.d(TAG, "in stop filter; filtered");
                    continue;
                }

                if (!tokenTermMap.containsKey(word)) {
                    tokenTermMap.put(word, localCutWord);
                }

                // Tags go onto the term stored in the map, which may be an earlier time term
                // rather than this cut word.
                if (nonTimeNerDict.containsKey(word)) {
                    List<String> tagList = nonTimeNerDict.get(word);
                    tokenTermMap.get(word).addTags(tagList);
                }
                tokenTermMap.get(word).setStopword(stopWordFilter.contains(word));
            }
        }
    }


    /**
     * Runs only the time detection step with the configured custom detectors, without the
     * dictionary-init check or the normalization that analyze applies.
     */
    public TimeNerCollection detectorTime(String query) {
        LocalAnalyzerConfigure configure = DictManager.getInstance().getLocalAnalyzerConfigure();

        List<AbstractTimeDetector> customDetector = configure.getCustomDetectors();

        return new TimeDetectorHelper(customDetector).detect(query);
    }

    public void useNormalize(boolean useNormalize) {
        mUseNormalize = useNormalize;
    }

    /**
     * analyze query
     *
     * @param query query text need analyze
     * @return analyze result
     */
    @Override
    public AnalyzedResult analyze(String query) {
        Logger.d(TAG, "entry analyze");

        // Returns null rather than an empty result when dictionaries are not loaded, when the
        // query is empty, or when normalization empties it.
        if (!DictManager.getInstance().checkInit()) {
            Logger.i(TAG, "dict no init");
            return null;
        }

        if (TextUtils.isEmpty(query)) {
            Logger.i(TAG, "query is empty");
            return null;
        }

        LocalAnalyzerConfigure configure = DictManager.getInstance().getLocalAnalyzerConfigure();

        boolean isCutAll = configure.isCutAll();

        List<AbstractTimeDetector> customDetector = configure.getCustomDetectors();

        HashSet<String> stopWordFilter = DictManager.getInstance().getStopWordDict();

        HashMap<String, AnalyzedTerm> tokenTermMap = new HashMap<>();

        AnalyzedResult.AnalyzedQuery analyzedQuery = new AnalyzedResult.AnalyzedQuery();
        // The original text is recorded here, before normalization replaces the local query
        // variable.
        analyzedQuery.setQuery(query);

        if (mUseNormalize) {
            String normalizeQuery = new NormalizeHelper().normalize(query);
            if (TextUtils.isEmpty(normalizeQuery)) {
                Logger.i(TAG, "after normalize , normalize is empty");
                return null;
            }
            query = normalizeQuery;
            Logger.d(TAG, "normalize \uff1a%s", normalizeQuery);
        }

        TimeNerCollection timeNerCollection = new TimeDetectorHelper(customDetector).detect(query);

        List<TimeEntity> timeNerInfoList = timeNerCollection.getTimeNerInfos();

        for (TimeEntity timeInfo : timeNerInfoList) {
            String timeSubStr = timeInfo.getSubStr();

            // Each time term is positioned at the first occurrence of its substring in the
            // normalized query; if two detections share the same substring, the first term is
            // kept.
            AnalyzedTerm token = AnalyzedTerm.buildDefaultInstance(timeSubStr, query.indexOf(timeSubStr));
            token.addTag(TIME_NER_TAG_NAME);
            if (!tokenTermMap.containsKey(timeSubStr)) {
                tokenTermMap.put(timeSubStr, token);
            }
        }

        Logger.d(TAG, "time detect complete");

        SimpleTermDictEntity simpleTermDict = DictManager.getInstance().getSimpleTermDictEntity();
        ICutWord tokenizer = new MaxLengthMatchCutWord(simpleTermDict.getTermDict(), simpleTermDict.getMaxLength());

        // Tokenizing runs on the detector's matched query, while combineTerms later resolves
        // positions against the query itself.
        List<AnalyzedTerm> localCutWords = new LocalAnalyzerHelper(tokenizer, stopWordFilter).analyze(timeNerCollection.getMatchedQuery(), isCutAll);
        if (localCutWords == null || localCutWords.size() == 0) {
            Logger.d(TAG, "cut word is empty");
            // With no tokens, the result still carries the time terms and time infos.
            return buildAnalyzedResult(tokenTermMap, analyzedQuery, timeNerInfoList);
        }

        combineTerms(query, tokenTermMap, localCutWords);

        return buildAnalyzedResult(tokenTermMap, analyzedQuery, timeNerInfoList);
    }

    /**
     * The normalizers list is not consulted; this overload behaves exactly like analyze(query).
     */
    @Override
    public AnalyzedResult analyze(String query, List<Normalizer> normalizers) {
        return analyze(query);
    }
}
