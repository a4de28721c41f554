/*
 * A single step of query preprocessing, which reads and extends the shared context in place.
 */
package com.oplus.dmp.sdk.querypreprocess.processor;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.querypreprocess.QueryPreProcessContext;

public interface IQueryPreProcessor {
    void process(@NonNull QueryPreProcessContext preProcessContext);
}
