/*
 * Models a fraction bar with a numerator and denominator, where a blank side turns it into a
 * partial fraction.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class Fraction extends Element2<Element2> {

    public final Element2 numerator;
    public final SymbolElement line;
    public final Element2 denominator;

    public String cachedType;

    public Fraction(Element2 numerator, Element2 denominator, SymbolElement line) {
        this.numerator = numerator;
        this.line = line;
        this.denominator = denominator;
    }

    public List<Element2> getChildren() {
        // Children follow the type: both parts for a full fraction, otherwise only the non-blank
        // side plus the bar.
        if ("fraction".equals(getTypeName())) {
            return Arrays.asList(numerator, denominator, line);
        } else if ("partialfractiondenominator".equals(getTypeName())) {
            return Arrays.asList(denominator, line);
        } else {
            return Arrays.asList(numerator, line);
        }
    }

    public String getTypeName() {
        if (cachedType == null) {
            // Numerator is tested first, so when both sides are blank the type is
            // partialfractiondenominator; the parts are final, so computing it once stays valid.
            cachedType = isBlank(numerator)
                    ? "partialfractiondenominator"
                    : isBlank(denominator) ? "partialfractionnumerator" : "fraction";
        }

        return cachedType;
    }

    /**
     * Blank means a Group with no children or a chain of one-child groups ending in one; e.g.
     * Group[Group[]] is blank, while a symbol or a two-child group is not.
     */
    public static boolean isBlank(Element2<? extends Element2> element) {
        if (!(element instanceof Group)) {
            return false;
        }
        List<? extends Element2> children = element.getChildren();
        if (children.size() >= 2) {
            return false;
        }
        if (children.size() == 1) {
            return isBlank(children.get(0));
        }
        return true;
    }

}
