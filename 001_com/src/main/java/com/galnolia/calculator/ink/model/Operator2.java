/*
 * Wraps one operand as its only child; Group.isLargeOperator joins the symbol kinds beneath it, so
 * an operand spelling lim counts as a large operator.
 */
package com.galnolia.calculator.ink.model;

import java.util.Collections;
import java.util.List;

public final class Operator2 extends Element2<Element2> {

    public final Element2 operand;

    public Operator2(Element2 operand) {
        this.operand = operand;
    }

    @Override
    public List<Element2> getChildren() {
        return Collections.singletonList(operand);
    }

    @Override
    public String getTypeName() {
        return "operator";
    }
}
