/*
 * Adds spelling corrections for a query. It looks the original query up in the error-correction
 * dictionary held by DictManager and, when that entry lists any words, adds each one to the
 * context as a ProcessedQuery tagged 2.
 */
package com.oplus.dmp.sdk.querypreprocess.processor;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.querypreprocess.ProcessedQuery;
import com.oplus.dmp.sdk.querypreprocess.QueryPreProcessContext;

import java.util.HashMap;
import java.util.List;

public class ErrorCorrectProcessor implements IQueryPreProcessor {
    @Override
    public void process(@NonNull QueryPreProcessContext preProcessContext) {
        HashMap<String, List<String>> errorCorrectDict = DictManager.getInstance().getErrorCorrectDict();
        if (errorCorrectDict == null || errorCorrectDict.isEmpty()) {
            return;
        }
        // The lookup keys on the original query, so text rewritten into the processing query by
        // another step is not used here.
        if (!errorCorrectDict.containsKey(preProcessContext.getOriginalQuery())) {
            return;
        }
        List<String> errorCorrectWords = errorCorrectDict.get(preProcessContext.getOriginalQuery());
        if (errorCorrectWords == null || errorCorrectWords.isEmpty()) {
            return;
        }
        for (String word : errorCorrectWords) {
            preProcessContext.addProcessedQuery(new ProcessedQuery(word, 2));
        }
    }
}
