// Stand-in for the UI component library's COUIBottomFloatingToolbarAction: a change to a floating tool bar's
// items, made by a builder that orders its (item, place) entries.
package com.garberex.appcompat.bottomfloatingtoolbar;

import java.util.Map;

public class COUIBottomFloatingToolbarAction {

    public static class Builder {

        /** Orders (id, place) entries by place, unplaced last, then by id. */
        public static int compareEntries(Map.Entry<Integer, Integer> first, Map.Entry<Integer, Integer> second) {
            int byPlace = compareNullable(first.getValue(), second.getValue());
            return byPlace != 0 ? byPlace : compareNullable(first.getKey(), second.getKey());
        }

        private static int compareNullable(Integer a, Integer b) {
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : 1) : -1;
            }
            return Integer.compare(a, b);
        }
    }
}
