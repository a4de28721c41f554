/*
 * Orders two integer Range values by handing both to the SearchTextBackgroundRender companion, so
 * every sort using this comparator follows that one shared rule.
 */
package com.nearme.note.activity.richedit.search.span;

import android.util.Range;

import java.util.Comparator;

public final class RangeComparator implements Comparator<Range<Integer>> {
    @Override // java.util.Comparator
    public final int compare(Range<Integer> range, Range<Integer> range2) {
        SearchTextBackgroundRender.Companion companion = SearchTextBackgroundRender.Companion;
        return companion.compareRanges(range, range2);
    }
}
