/*
 * Tracks a single query through preprocessing. It keeps the original text fixed and a working copy
 * that steps can replace through setProcessingQuery. It also collects ProcessedQuery results in
 * the order they are added.
 */
package com.oplus.dmp.sdk.querypreprocess;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class QueryPreProcessContext{

    @NonNull
    private final String originalQuery;
    @NonNull
    private String processingQuery;
    /**
     * Created lazily by the first addProcessedQuery call.
     */
    @Nullable
    private List<ProcessedQuery> results;

    public QueryPreProcessContext(@NonNull String originalQuery) {
        this.originalQuery = originalQuery;
        processingQuery = originalQuery;
    }

    public void addProcessedQuery(ProcessedQuery pq) {
        if(results == null) {
            results = new ArrayList<>();
        }
        results.add(pq);
    }

    @NonNull
    public String getOriginalQuery() {
        return originalQuery;
    }

    @NonNull
    public String getProcessingQuery() {
        return processingQuery;
    }

    /**
     * With no results yet, returns a new empty list on each call, so adding to it does not reach
     * the context. Otherwise returns the live internal list, which callers can modify directly.
     */
    public List<ProcessedQuery> getResults() {
        if(results == null) {
            return new ArrayList<>();
        } else {
            return results;
        }
    }

    public void setProcessingQuery(@NonNull String processingQuery) {
        this.processingQuery = processingQuery;
    }
}
