/*
 * Immutable element pairing a base with a subscript. Its children list is base then subscript, and
 * displayStyle switches the type name between "underscript" and "subscript".
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;

public final class Subscript extends Element2<Element2> {
  public final Element2 base;
  public final Element2 subscript;
  public final boolean bigOperator;
  public final boolean displayStyle;

  public Subscript(Element2 base, Element2 subscript, boolean bigOperator,
                   boolean displayStyle) {
    this.base = base;
    this.subscript = subscript;
    this.bigOperator = bigOperator;
    this.displayStyle = displayStyle;
  }

  @Override
  public List<Element2> getChildren() {
    // The list comes from Arrays.asList, so it has a fixed size of two and may contain nulls.
    return Arrays.asList(base, subscript);
  }

  @Override
  public String getTypeName() {
    return displayStyle ? "underscript" : "subscript";
  }
}
