/*
 * Represents one analyzed word of a query with its weight, stopword flag, term and character
 * positions, a tag set and a synonym list. SerializedName keys let Gson read terms from the
 * service's JSON. Equality and hashing use only the word, so terms with the same text but
 * different positions, tags or weights count as equal.
 */
package com.oplus.dmp.sdk.analyzer.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * query分析出来的term实体类
 *
 */
@Keep
public class AnalyzedTerm {
    /**
     * The reference is final but the list is mutable: both addSynTerm overloads append to it, and
     * getSynTerms returns the live list.
     */
    @SerializedName("synTerms")
    private final List<SynTerm> synTerms;
    /**
     * A set, so adding the same tag twice keeps one copy.
     */
    @SerializedName("tags")
    private HashSet<String> tags;
    @SerializedName("word")
    private String word;
    @SerializedName("weight")
    private double weight;
    @SerializedName("isStopword")
    private boolean isStopword;
    /**
     * Index of the term in the term sequence; DefaultAnalyzer shifts it, and characterPos, from
     * part-local to query-wide values.
     */
    @SerializedName("termPos")
    private int termPos;
    @SerializedName("characterPos")
    private int characterPos;

    /**
     * 同义词实体类
     */
    public static class SynTerm {
        @SerializedName("synWord")
        private final String synWord;
        @SerializedName("similarity")
        private final double similarity;

        public SynTerm(String synWord, double similarity) {
            this.synWord = synWord;
            this.similarity = similarity;
        }

        public double getSimilarity() {
            return similarity;
        }

        public String getSynWord() {
            return synWord;
        }
    }

    /**
     * Gson uses a no-arg constructor when one exists, so JSON that omits synTerms or tags still
     * yields empty collections; word stays null, weight 0 and stopword false.
     */
    public AnalyzedTerm() {
        this.synTerms = new ArrayList<>();
        this.tags = new HashSet<>();
        this.termPos = 0;
        this.characterPos = 0;
    }

    /**
     * @param word 词语
     */
    public AnalyzedTerm(String word) {
        this.synTerms = new ArrayList<>();
        this.tags = new HashSet<>();
        this.termPos = 0;
        this.characterPos = 0;
        this.word = word;
    }

    public AnalyzedTerm(String word, double weight, int termPos, int characterPos, boolean isStopword) {
        this.synTerms = new ArrayList<>();
        this.tags = new HashSet<>();
        this.word = word;
        this.weight = weight;
        this.isStopword = isStopword;
        this.termPos = termPos;
        this.characterPos = characterPos;
    }

    /**
     * termId goes to characterPos while termPos is fixed at 1 and weight is 1.0. Example:
     * buildDefaultInstance("a", 5) gives termPos 1 and characterPos 5.
     */
    public static AnalyzedTerm buildDefaultInstance(String word, int termId) {
        return new AnalyzedTerm(word, 1.0, 1, termId, false);
    }

    public void addSynTerm(SynTerm synTerm) {
        this.synTerms.add(synTerm);
    }

    public void addTag(String tag) {
        this.tags.add(tag);
    }


    /**
     * Duplicates collapse in the set; a null list throws NullPointerException.
     */
    public void addTags(List<String> tags) {
        this.tags.addAll(tags);
    }

    /**
     * Compares only the word and the exact runtime class; two terms with null words are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnalyzedTerm that = (AnalyzedTerm) o;
        return Objects.equals(word, that.word);
    }

    public int getCharacterPos() {
        return characterPos;
    }

    public List<SynTerm> getSynTerms() {
        return synTerms;
    }

    /**
     * Returns the live set, so the tag that DefaultAnalyzer adds lands directly on the term.
     */
    public HashSet<String> getTags() {
        return tags;
    }

    public int getTermPos() {
        return termPos;
    }

    public double getWeight() {
        return weight;
    }

    public String getWord() {
        return word;
    }

    /**
     * Hashes only the word, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(word);
    }

    public boolean isStopword() {
        return isStopword;
    }

    public void setCharacterPos(int characterPos) {
        this.characterPos = characterPos;
    }

    public void setStopword(boolean stopword) {
        isStopword = stopword;
    }

    public void setTermPos(int termPos) {
        this.termPos = termPos;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * 添加同义词
     *
     * @param word       其它语意词
     * @param similarity 相似度
     */
    public void addSynTerm(String word, double similarity) {
        this.synTerms.add(new SynTerm(word, similarity));
    }
}
