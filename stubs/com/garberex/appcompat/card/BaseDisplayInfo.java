// Stand-in for the UI component library's BaseDisplayInfo: what a display card shows, a title, a summary, item
// titles and a choice among options.
package com.garberex.appcompat.card;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDisplayInfo {

    private final CharSequence mTitle;
    private final CharSequence mSummary;
    private final List<String> mAnimTitles = new ArrayList<>();
    private final List<String> mChoices = new ArrayList<>();
    private int mSelectedIndex;

    public BaseDisplayInfo(CharSequence title, CharSequence summary) {
        mTitle = title;
        mSummary = summary;
    }

    public List<String> getAnimTitles() {
        return mAnimTitles;
    }

    public void setChoices(String[] choices) {
        mChoices.clear();
        mChoices.addAll(Arrays.asList(choices));
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }
}
