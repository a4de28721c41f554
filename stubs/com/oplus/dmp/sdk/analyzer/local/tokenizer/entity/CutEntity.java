// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity: the terms a sentence was cut into and the words left uncut.
package com.oplus.dmp.sdk.analyzer.local.tokenizer.entity;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import java.util.List;
import java.util.Set;

public class CutEntity {
    private final Set<AnalyzedTerm> cutTerms;
    private final List<String> unCutWords;

    public CutEntity(Set<AnalyzedTerm> cutTerms, List<String> unCutWords) {
        this.cutTerms = cutTerms;
        this.unCutWords = unCutWords;
    }

    public Set<AnalyzedTerm> getCutTerms() {
        return cutTerms;
    }

    public List<String> getUnCutWords() {
        return unCutWords;
    }
}
