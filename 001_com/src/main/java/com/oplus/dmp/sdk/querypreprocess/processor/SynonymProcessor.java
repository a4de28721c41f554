/*
 * Adds synonyms for a query. It looks the original query up in DictManager's synonym dictionary
 * and adds each listed word to the context as a ProcessedQuery tagged 3; a missing or empty
 * dictionary or entry adds nothing.
 */
package com.oplus.dmp.sdk.querypreprocess.processor;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.querypreprocess.ProcessedQuery;
import com.oplus.dmp.sdk.querypreprocess.QueryPreProcessContext;

import java.util.HashMap;
import java.util.List;

public class SynonymProcessor implements IQueryPreProcessor {
    @Override
    public void process(@NonNull QueryPreProcessContext preProcessContext) {
        HashMap<String, List<String>> synonymDict = DictManager.getInstance().getSynonymDict();
        if (synonymDict == null || synonymDict.isEmpty()) {
            return;
        }
        // Keys on the original query, as the error-correction step does, not on the processing
        // query.
        if (!synonymDict.containsKey(preProcessContext.getOriginalQuery())) {
            return;
        }
        List<String> synonymWords = synonymDict.get(preProcessContext.getOriginalQuery());
        if (synonymWords == null || synonymWords.isEmpty()) {
            return;
        }
        for (String word : synonymWords) {
            preProcessContext.addProcessedQuery(new ProcessedQuery(word, 3));
        }
    }
}
