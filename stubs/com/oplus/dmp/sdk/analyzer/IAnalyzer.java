// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.IAnalyzer: splits a query into analysed terms.
package com.oplus.dmp.sdk.analyzer;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.common.exception.ParseException;

import java.util.List;

public interface IAnalyzer {
    AnalyzedResult analyze(String query) throws ParseException;

    AnalyzedResult analyze(String query, List<Normalizer> normalizerList) throws ParseException;
}
