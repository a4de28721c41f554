/*
 * Orders Triple values in ascending order, first by their second element and then by their third,
 * each read as an int.
 */
package com.oplus.richtext.core.spans.background;

import java.util.Comparator;

import kotlin.Triple;

public final class BackgroundSpanComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Triple o1 = (Triple)a;
        Triple o2 = (Triple)b;
        if (((Number)o1.getSecond()).intValue() == ((Number)o2.getSecond()).intValue()) {
            // On equal second elements the third decides; for example (a,2,5) against (b,2,3)
            // gives 1, and a tie on both keys gives -1, never 0.
            return !(((Number)o1.getThird()).intValue() > ((Number)o2.getThird()).intValue()) ? -1 : 1;
        }
        return !(((Number)o1.getSecond()).intValue() > ((Number)o2.getSecond()).intValue()) ? -1 : 1;
    }
}
