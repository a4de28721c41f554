/*
 * Immutable element holding a base with a subscript and a superscript. Its children come out in
 * the order base, subscript, superscript, which SubSuperscriptBuilder's kind 0 reads back by
 * index.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class SubSuperscript extends Element2<Element2> {
  public final Element2 base;
  public final Element2 subscript;
  public final Element2 superscript;
  public final boolean bigOperator;
  public final boolean displayStyle;

  public SubSuperscript(Element2 base, Element2 subscript,
                        Element2 superscript, boolean bigOperator,
                        boolean displayStyle) {
    this.base = base;
    this.subscript = subscript;
    this.superscript = superscript;
    this.bigOperator = bigOperator;
    this.displayStyle = displayStyle;
  }

  @Override
  public List<Element2> getChildren() {
    return Arrays.asList(base, subscript, superscript);
  }

  @Override
  public String getTypeName() {
    // displayStyle alone picks the type name; bigOperator does not affect it.
    return displayStyle ? "underoverscript" : "subsuperscript";
  }
}
