/*
 * Analyzes a query by first splitting out time expressions locally, sending the remaining parts to
 * a remote analysis service, then merging both back into one term list in the original order. Each
 * time part becomes a single placeholder term, while the service returns JSON holding one term
 * list per non-time part. The merged lists are shifted so term and character positions run across
 * the whole query, and terms from time parts get a time tag. The result wraps the original query,
 * the merged terms and the detected time entities.
 */
package com.oplus.dmp.sdk.analyzer;

import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.oplus.dmp.sdk.GlobalContext;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.LocalAnalyzer;
import com.oplus.dmp.sdk.analyzer.timeextractor.TimeNerCollection;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.AnalyzeServiceProxy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 查询分析默认实现
 *
 */
public class DefaultAnalyzer implements IAnalyzer {

    private static final String TAG = DefaultAnalyzer.class.getSimpleName();

    /**
     * Normalizations used by analyze(query): simplified Chinese conversion, then lower-casing;
     * their names go into the request in this order.
     */
    private static final List<Normalizer> DEFAULT_NORMALIZER = new ArrayList<Normalizer>() {
        {
            add(Normalizer.TO_SIMPLIFIED_CHINESE);
            add(Normalizer.TO_LOWER);
        }
    };

    private static final String TIME_TAG = "time";
    /**
     * Gson type of the service response; the merge below assumes one inner list per non-time part,
     * in query order.
     */
    private static final Type QUERIES_ANALYZE_RESULT_TYPE = new TypeToken<List<List<AnalyzedTerm>>>() {
    }.getType();
    private static final String METHOD_ANALYZE = "query_analyze";
    private static final String REQUEST_QUERIES_KEY = "queries";
    private static final String REQUEST_NORMALIZER_KEY = "normalizers";
    private static final String SOURCE_KEY = "source";
    private static final String SDK_SOURCE = "sdk";
    private final AnalyzeServiceProxy mRemoteConn;
    protected final LocalAnalyzer mLocalAnalyzer;

    public DefaultAnalyzer() {
        mRemoteConn = new AnalyzeServiceProxy();
        mLocalAnalyzer = new LocalAnalyzer();
    }

    /**
     * 拼装请求参数方法
     *
     * @param segmentedQueries 查询内容
     * @param normalizers      归一化方式
     * @return Bundle类型的请求参数
     */
    @NonNull
    private static Bundle getAnalyzeRequestBundle(ArrayList<String> segmentedQueries, ArrayList<String> normalizers) {
        Bundle request = new Bundle();
        request.putStringArrayList(REQUEST_QUERIES_KEY, segmentedQueries);
        request.putStringArrayList(REQUEST_NORMALIZER_KEY, normalizers);
        request.putString("callingPackage", GlobalContext.getPackageName());
        request.putString(SOURCE_KEY, SDK_SOURCE);
        return request;
    }

    /**
     * 时间词解析
     */
    private static List<AnalyzedTerm> analyzeForTimeTerm(String timeQueryPart) {
        AnalyzedTerm term = new AnalyzedTerm(timeQueryPart, 0, 0, 0, false);
        List<AnalyzedTerm> terms = new ArrayList<>();
        terms.add(term);
        return terms;
    }

    @Override
    public AnalyzedResult analyze(String query) throws ParseException {
        return analyze(query, DEFAULT_NORMALIZER);
    }

    @Override
    public AnalyzedResult analyze(String query, List<Normalizer> normalizerList) throws ParseException {
        long prepareLocalStartTime = System.currentTimeMillis();
        TimeNerCollection timeNerCollection = mLocalAnalyzer.detectorTime(query);
        long prepareLocalEndTime = System.currentTimeMillis();
        Logger.i(TAG, "prepare segment queries cost [" + (prepareLocalEndTime - prepareLocalStartTime) + "] ms");

        // Each pair is a query part and whether the local detector marked it as a time expression,
        // in query order.
        List<Pair<String, Boolean>> queries = timeNerCollection.getExtractedQuery();
        ArrayList<String> segmentedQueries = new ArrayList<>();
        // Time results are keyed by their index in the full parts list so they can be put back at
        // the same position after the remote call.
        SparseArray<List<AnalyzedTerm>> timeQueryPartsResult = new SparseArray<>();
        for (int i = 0; i < queries.size(); i++) {
            Pair<String, Boolean> queryPart = queries.get(i);
            if (queryPart.second) {
                timeQueryPartsResult.put(i, analyzeForTimeTerm(queryPart.first));
            } else {
                segmentedQueries.add(queryPart.first);
            }
        }
        long remoteStartTime = System.currentTimeMillis();
        Bundle reqBundle = getAnalyzeRequestBundle(segmentedQueries, normalizerList.stream()
                .map(Normalizer::getName)
                .collect(Collectors.toCollection(ArrayList::new)));
        String response = mRemoteConn.analyze(reqBundle);
        long remoteEndTime = System.currentTimeMillis();
        Logger.i(TAG, "callSafely cost = [" + (remoteEndTime - remoteStartTime) + "] ms");

        long parseStartTime = System.currentTimeMillis();
        // A null parse result raises ParseException; an empty list is accepted.
        List<List<AnalyzedTerm>> analyzedResult = GsonHelper.from(response, QUERIES_ANALYZE_RESULT_TYPE);
        long parseEndTime = System.currentTimeMillis();
        if (analyzedResult == null) {
            throw new ParseException("parse analyzed terms from remote response failed!");
        }
        Logger.i(TAG, "Gson parse cost = [" + (parseEndTime - parseStartTime) + "] ms");

        long preprocessStartTime = System.currentTimeMillis();
        // SparseArray yields keys in ascending order, so each insert lands at its original index
        // once all earlier slots are filled. Example: parts [text, time, text] give two remote
        // lists; inserting key 1 yields [text0, time1, text2].
        for (int i = 0; i < timeQueryPartsResult.size(); i++) {
            analyzedResult.add(timeQueryPartsResult.keyAt(i), timeQueryPartsResult.valueAt(i));
        }
        final List<AnalyzedTerm> analyzeTerms = new ArrayList<>();
        int termId = 0, characterId = 0;
        // From here, index i of analyzedResult lines up with index i of queries, which the time
        // check below relies on.
        for (int i = 0; i < analyzedResult.size(); i++) {
            List<AnalyzedTerm> terms = analyzedResult.get(i);
            for (AnalyzedTerm term : terms) {
                // 更新含时间词的查询下全局termId
                term.setTermPos(term.getTermPos() + termId);
                // Character offsets get the same shift, so they count from the start of the whole
                // query rather than from the part.
                term.setCharacterPos(term.getCharacterPos() + characterId);
            }

            // Tagging follows the shift and applies only to parts the local detector flagged as
            // time.
            if (queries.get(i).second) {
                terms.forEach(term -> term.addTag(TIME_TAG));
            }

            // 计算下一个查询部分的起始pos:termId
            if (!terms.isEmpty()) {
                AnalyzedTerm last = terms.get(terms.size() - 1);
                // Sets the next start to the last term's global position plus one, read after the
                // shift. Example: a part with terms at 0..2 sets the next part's start to 3.
                termId = last.getTermPos() + 1;
                // Example: last term "abc" at global character 4 sets the next part's start to
                // 4 + 3 = 7.
                characterId = last.getCharacterPos() + last.getWord().length();
            }
            // An empty term list leaves both running starts unchanged, so the next part continues
            // where the previous non-empty one ended.
            analyzeTerms.addAll(terms);
        }

        // Only the original-query slot is filled; the rewrite slot of the returned result stays
        // null.
        AnalyzedResult.AnalyzedQuery resultData =
                new AnalyzedResult.AnalyzedQuery(query, analyzeTerms, timeNerCollection.getTimeNerInfos());
        AnalyzedResult analyzedQuery = new AnalyzedResult();
        analyzedQuery.setOriginalQueryAnalyzeResult(resultData);
        long postprocessEndTime = System.currentTimeMillis();
        Logger.i(TAG, "post preprocess cost = [" + (postprocessEndTime - preprocessStartTime) + "] ms");

        return analyzedQuery;
    }
}
