/*
 * A filter predicate whose test is fixed by the type given at construction: type 0 tests map
 * entries, and every other type tests text line elements.
 */
package com.oplus.account.netrequest.intercepter;

import com.galnolia.calculator.ink.editor.ConversionMerger;
import com.galnolia.calculator.ink.model.TextLineElement;

import java.util.HashSet;
import java.util.Map;
import java.util.function.Predicate;

public final class NullOrEmptyFilter implements Predicate {
    public final int type;

    public NullOrEmptyFilter(int type) {
        this.type = type;
    }

    @Override
    public boolean test(final Object object) {
        // Input must match the chosen type, or the cast throws ClassCastException. With type 0, an
        // entry whose value is null gives false.
        switch (type) {
            case 0:
                // keep map entries whose value is not null
                final Object value = ((Map.Entry) object).getValue();
                return null != value;
            default:
                // keep text line elements that are not empty
                TextLineElement element = (TextLineElement) object;
                HashSet mergerEntries = ConversionMerger.openOperators;
                return !element.getChildren().isEmpty();
        }
    }
}
