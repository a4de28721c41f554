/*
 * Runs the current processing query through a LocalComposedNormalizer, stores the result back as
 * the processing query, and records it as a processed query. The record is tagged 1 only when the
 * result differs from the original query; otherwise the one-argument constructor is used.
 */
package com.oplus.dmp.sdk.querypreprocess.processor;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.normalize.LocalComposedNormalizer;
import com.oplus.dmp.sdk.querypreprocess.ProcessedQuery;
import com.oplus.dmp.sdk.querypreprocess.QueryPreProcessContext;

public class LocalQueryNormalizeProcessor implements IQueryPreProcessor {
    public LocalComposedNormalizer mLocalComposedNormalizer;

    public LocalQueryNormalizeProcessor(int keySimilarityPercentNumerator) {
        mLocalComposedNormalizer = new LocalComposedNormalizer(keySimilarityPercentNumerator);
    }

    @Override
    public void process(@NonNull QueryPreProcessContext preProcessContext) {
        String processedQuery = preProcessContext.getProcessingQuery();
        String normalizedQuery = mLocalComposedNormalizer.normalize(processedQuery);
        // Writing the result back lets later steps that read the processing query see the
        // normalized text.
        preProcessContext.setProcessingQuery(normalizedQuery);
        ProcessedQuery newQuery;
        // The result is compared with the original query, not with the text this step received.
        if (preProcessContext.getOriginalQuery().equals(normalizedQuery)) {
            newQuery = new ProcessedQuery(normalizedQuery);
        } else {
            // 标准化前后查询不一致，则该查询为标准化查询
            newQuery = new ProcessedQuery(normalizedQuery, 1);
        }
        preProcessContext.addProcessedQuery(newQuery);
    }

}
