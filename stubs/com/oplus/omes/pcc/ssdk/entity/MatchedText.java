// Stand-in for the text recognition SDK's match (outside SDK, not in the tree): the matched text, its place in the
// whole text and the sensitive type of the rule that found it.
package com.oplus.omes.pcc.ssdk.entity;

public class MatchedText {
    private final String text;
    private final int start;
    private final int end;
    private final String senType;

    public MatchedText(String text, int start, int end, String senType) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.senType = senType;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getSenType() {
        return senType;
    }

    @Override
    public String toString() {
        return "MatchedText{" + senType + " [" + start + ", " + end + ")}";
    }
}
