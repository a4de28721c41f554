/*
 * Holds the analysis of a query and, optionally, of its rewritten form. Each is an AnalyzedQuery
 * carrying the query text, its analyzed terms and the detected time entities. It is a plain
 * mutable holder: getters hand back the stored objects as they are, and either slot may be null
 * until it is set.
 */
package com.oplus.dmp.sdk.analyzer.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;

import java.util.List;

/**
 * 查询分析结果实体类
 *
 */
@Keep
public class AnalyzedResult {
    private AnalyzedQuery originalAnalyzedQuery;
    /**
     * Null when no rewrite was analyzed; the no-arg constructor leaves it null as well.
     */
    @Nullable
    private AnalyzedQuery rewriteAnalyzedQuery;

    public AnalyzedResult() {
    }

    public AnalyzedQuery getOriginalQueryAnalyzeResult() {
        return originalAnalyzedQuery;
    }

    public AnalyzedQuery getRewriteQueryAnalyzeResult() {
        return rewriteAnalyzedQuery;
    }

    public void setOriginalQueryAnalyzeResult(AnalyzedQuery originalAnalyzedQuery) {
        this.originalAnalyzedQuery = originalAnalyzedQuery;
    }

    public void setRewriteQueryAnalyzeResult(AnalyzedQuery rewriteAnalyzedQuery) {
        this.rewriteAnalyzedQuery = rewriteAnalyzedQuery;
    }

    public AnalyzedResult(AnalyzedQuery originalAnalyzedQuery, @Nullable AnalyzedQuery rewriteAnalyzedQuery) {
        this.originalAnalyzedQuery = originalAnalyzedQuery;
        this.rewriteAnalyzedQuery = rewriteAnalyzedQuery;
    }

    /**
     * 分析后的query
     *
     */
    public static class AnalyzedQuery {
        /**
         * Leaves all three fields null until the setters fill them.
         */
        public AnalyzedQuery() {
        }

        private String query;
        private List<AnalyzedTerm> analyzedTerms;
        private List<TimeEntity> timeNerInfos;

        public List<AnalyzedTerm> getAnalyzedTerms() {
            return analyzedTerms;
        }

        public String getQuery() {
            return query;
        }

        public List<TimeEntity> getTimeNerInfos() {
            return timeNerInfos;
        }

        public void setAnalyzedTerms(List<AnalyzedTerm> analyzedTerms) {
            this.analyzedTerms = analyzedTerms;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setTimeNerInfos(List<TimeEntity> timeNerInfos) {
            this.timeNerInfos = timeNerInfos;
        }

        /**
         * Stores the given lists by reference, so later changes made by the caller show through.
         */
        public AnalyzedQuery(String query, List<AnalyzedTerm> analyzedTerms, List<TimeEntity> timeNerInfos) {
            this.query = query;
            this.analyzedTerms = analyzedTerms;
            this.timeNerInfos = timeNerInfos;
        }
    }

}
