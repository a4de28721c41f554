/*
 * Predicate that is true when a candidate's content, cast to String, is a key of the map given to
 * the constructor.
 */
package com.galnolia.calculator.ink.converter;

import com.galnolia.calculator.ink.recognizer.Candidate;
import com.galnolia.calculator.ink.util.Alternative;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class ContainsKeyPredicate implements Predicate {
    public final Map lookup;

    public ContainsKeyPredicate(HashMap lookup) {
        this.lookup = lookup;
    }

    @Override
    public final boolean test(Object p0) {
        // Any input that is not a Candidate, or content that is not a String, throws
        // ClassCastException.
        Alternative alternative = (Candidate) p0;
        HashMap lookup = LatexConverter.latexToUnicode;
        String key = (String) alternative.getContent();
        return this.lookup.containsKey(key);
    }
}
