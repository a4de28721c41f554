/*
 * Carries one result of query preprocessing: the rewritten query text, an integer result type and
 * an optional map of extra string information. Every field can be changed after construction
 * through its setter. toString prints only the query and the type, never the info map.
 */
package com.oplus.dmp.sdk.querypreprocess;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public class ProcessedQuery {
    /**
     * Result type codes for resultType; NOT_RESULT is what the one-argument constructor assigns.
     */
    public static final int NOT_RESULT = 0;
    public static final int NORMALIZE = 1;
    public static final int ERROR_CORRECT = 2;
    public static final int SYNONYM = 3;
    public static final int BLACK_LIST = 4;
    String rewrittenQuery;
    int resultType;
    /**
     * Stays null unless the three-argument constructor or setInfo supplies a map.
     */
    @Nullable
    Map<String, String> info;

    public ProcessedQuery(String rewrittenQuery) {
        this.rewrittenQuery = rewrittenQuery;
        this.resultType = NOT_RESULT;
    }

    public ProcessedQuery(String rewrittenQuery, int type) {
        this.rewrittenQuery = rewrittenQuery;
        this.resultType = type;
    }

    public ProcessedQuery(String rewrittenQuery, int type, @Nullable Map<String, String> info) {
        this.rewrittenQuery = rewrittenQuery;
        this.resultType = type;
        this.info = info;
    }

    public @Nullable Map<String, String> getInfo() {
        return info;
    }

    public String getRewrittenQuery() {
        return rewrittenQuery;
    }

    /**
     * Returns the resultType code, one of the constants above when set through the constructors
     * here.
     */
    public int getType() {
        return resultType;
    }

    public void setInfo(@Nullable Map<String, String> info) {
        this.info = info;
    }

    public void setRewrittenQuery(String rewrittenQuery) {
        this.rewrittenQuery = rewrittenQuery;
    }

    public void setType(int resultType) {
        this.resultType = resultType;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(rewrittenQuery).append(", ");
        sb.append(resultType).append("");
        return sb.toString();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {}
}
