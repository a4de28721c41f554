// Stand-in for the text recognition SDK's word of a segmented text (outside SDK, not in the tree): the word, where
// it starts and the word types it was classified as.
package com.oplus.omes.pcc.ssdk.entity;

import java.util.ArrayList;
import java.util.List;

public class SegmentInfo {
    private String word;
    private int startIndex;
    private List<String> wordTypes = new ArrayList<>();

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public List<String> getWordTypes() {
        return wordTypes;
    }

    public void setWordTypes(List<String> wordTypes) {
        this.wordTypes = wordTypes;
    }
}
