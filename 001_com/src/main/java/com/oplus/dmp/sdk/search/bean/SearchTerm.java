/*
 * Describes one search term: the word, the field it is matched in, its weight and boost, synonym
 * and rewrite flags, a frequency and a match pattern, all public and serialized to JSON by
 * toString. The constructors set a growing prefix of these and leave the rest at their defaults.
 * The buildTermsFrom overloads turn an array of words into a list of terms, taking per-word values
 * from parallel arrays or using one shared value.
 */
package com.oplus.dmp.sdk.search.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SearchTerm {
    public String word;
    public String field;
    /**
     * These are the defaults when a constructor omits them: weight and boost 1, not a synonym,
     * frequency 1, pattern TOTAL_HIT, and not a rewritten query.
     */
    public double wordWeight = 1;
    public double boost = 1;
    public boolean isSynonym = false;
    public int freq = 1;
    public MatchPattern matchPattern = MatchPattern.TOTAL_HIT;
    public boolean isRewriteQuery = false;
    public SearchTerm(String word, String field) {
        this.word = word;
        this.field = field;
    }
    public SearchTerm(String word, String field, double wordWeight, double boost) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
    }

    public SearchTerm(String word, String field, double wordWeight, double boost, boolean isSynonym) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;
    }

    public SearchTerm(String word, String field, double wordWeight, double boost, boolean isSynonym, int freq) {
        this.word = word;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;
        this.freq = freq;
    }

    public static List<SearchTerm> buildTermsFrom(
            @NonNull String[] words, @NonNull String[] fields, @NonNull double[] wordWeights, @NonNull double[] boosts
    ) {
        ArrayList<SearchTerm> searchTerms = new ArrayList<>(words.length);
        // The parallel arrays are read by word position, so each must be at least as long as words
        // or an ArrayIndexOutOfBoundsException is thrown; longer arrays are read only up to
        // words.length.
        for (int i = 0; i < words.length; i++) {
            searchTerms.add(new SearchTerm(words[i], fields[i], wordWeights[i], boosts[i]));
        }
        return searchTerms;
    }

    public static List<SearchTerm> buildTermsFrom(
            @NonNull String[] words, @NonNull String field, @NonNull double[] wordWeights, double boost
    ) {
        ArrayList<SearchTerm> searchTerms = new ArrayList<>(words.length);
        for (int i = 0; i < words.length; i++) {
            searchTerms.add(new SearchTerm(words[i], field, wordWeights[i], boost));
        }
        return searchTerms;
    }

    public static List<SearchTerm> buildTermsFrom(
            @NonNull String[] words, @NonNull String field, double wordWeight, double boost
    ) {
        ArrayList<SearchTerm> searchTerms = new ArrayList<>(words.length);
        for (String word : words) {
            searchTerms.add(new SearchTerm(word, field, wordWeight, boost));
        }
        return searchTerms;
    }

    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field) {
        // The float literals widen to double, so this resolves to the shared-weight, shared-boost
        // overload with both set to 1.0.
        return buildTermsFrom(words, field, 1.0f, 1.0f);
    }

    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field, double wordWeight) {
        return buildTermsFrom(words, field, wordWeight, 1.0f);
    }

    @NonNull
    @Override
    public String toString() {
        return GsonHelper.toJson(this);
    }

    public enum MatchPattern {
        /**
         * SerializedName sets the JSON spelling of each constant, e.g. SUBSTRING is written as
         * Substring.
         */
        @SerializedName(value = "Prefix")
        PREFIX,
        @SerializedName(value = "Suffix")
        SUFFIX,
        @SerializedName(value = "Substring")
        SUBSTRING,
        @SerializedName(value = "TotalHit")
        TOTAL_HIT
    }
}
