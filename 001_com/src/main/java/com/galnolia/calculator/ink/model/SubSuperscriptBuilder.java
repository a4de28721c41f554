/*
 * Function with two behaviours picked by kind. Kind 0 rebuilds a SubSuperscript context from its
 * three rebuilt children, picking the script element that fits which scripts are non-null. Any
 * other kind passes an element to an ElementModifier's modify.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;
import java.util.function.Function;

public final class SubSuperscriptBuilder implements Function {
  /** Selects which of the two functions this instance applies. */
  public final int kind;
  public final Object target;

  public SubSuperscriptBuilder(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object input) {
    switch (kind) {
      case 0: {
        SubSuperscript context = (SubSuperscript) target;
        List elements = (List) input;
        Element2 radicand = (Element2) elements.get(0);
        Element2 subscript = (Element2) elements.get(1);
        Element2 superscript = (Element2) elements.get(2);
        // Both flags come from the context, so every replacement element keeps its style.
        boolean bigOperator = context.bigOperator;
        boolean displayStyle = context.displayStyle;
        // A missing base becomes an empty group, so a script is always wrapped; when the
        // superscript is null a Subscript is built even if the subscript is null too.
        if (radicand == null) {
          if (superscript == null) {
            radicand = new Subscript(Group.emptyGroup(), subscript, bigOperator, displayStyle);
          } else if (subscript == null) {
            radicand = new ScriptElement(Group.emptyGroup(), superscript, bigOperator, displayStyle);
          } else {
            radicand = new SubSuperscript(Group.emptyGroup(), subscript, superscript, bigOperator,
                displayStyle);
          }
        } else {
          // With a base and no scripts, the base is returned as is; e.g. [b, null, s] yields
          // ScriptElement(b, s, ...) and [b, t, null] yields Subscript(b, t, ...).
          if (subscript == null) {
            if (superscript != null) {
              radicand = new ScriptElement(radicand, superscript, bigOperator, displayStyle);
            }
          } else if (superscript == null) {
            radicand = new Subscript(radicand, subscript, bigOperator, displayStyle);
          } else {
            radicand = new SubSuperscript(radicand, subscript, superscript, bigOperator, displayStyle);
          }
        }
        return radicand;
      }
      default: {
        ElementConverter transformer = (ElementConverter) target;
        Element2 element = (Element2) input;
        return ((ElementModifier) transformer)
            .modify(element, new com.google.android.material.color.utilities.x(4));
      }
    }
  }
}
