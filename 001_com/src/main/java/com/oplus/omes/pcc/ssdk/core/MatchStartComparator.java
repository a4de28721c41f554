/*
 * Orders matched texts by ascending start position, so a match starting at 3 sorts before one at
 * 7.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.Comparator;

public final class MatchStartComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((MatchedText) first).getStart() - ((MatchedText) second).getStart();
    }
}
