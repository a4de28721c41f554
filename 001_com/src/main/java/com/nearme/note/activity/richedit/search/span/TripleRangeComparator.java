/*
 * Compares two kotlin Triple values through the SearchTextBackgroundRender companion; being
 * raw-typed, it fails with ClassCastException on any non-Triple argument before the companion
 * runs.
 */
package com.nearme.note.activity.richedit.search.span;

import java.util.Comparator;

import kotlin.Triple;

public final class TripleRangeComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object triple, Object triple2) {
        SearchTextBackgroundRender.Companion companion = SearchTextBackgroundRender.Companion;
        return companion.compareTriples((Triple) triple, (Triple) triple2);
    }
}
