/*
 * Accepts a MatchedText only when getSenType() equals "Address", ignoring case; getSenType must
 * not return null.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.function.Predicate;

public final class AddressPredicate implements Predicate<MatchedText> {
    public AddressPredicate() {
    }

    @Override
    public final boolean test(MatchedText f) {
        return f.getSenType().equalsIgnoreCase("Address");
    }
}
