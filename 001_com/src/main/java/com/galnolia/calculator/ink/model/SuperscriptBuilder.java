/*
 * Function with two behaviours picked by kind. Kind 0 rebuilds a ScriptElement context from a
 * rebuilt base and script. Any other kind passes a ContainerElement to an ElementModifier's
 * rebuild with another function object.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;
import java.util.function.Function;

public final class SuperscriptBuilder implements Function {
  /** Selects which of the two functions this instance applies. */
  public final int kind;
  public final Object target;

  public SuperscriptBuilder(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object input) {
    switch (kind) {
      case 0: {
        ScriptElement context = (ScriptElement) target;
        List elements = (List) input;
        Element2 radicand = (Element2) elements.get(0);
        Element2 script = (Element2) elements.get(1);
        boolean bigOperator = context.bigOperator;
        // A null script drops the script and returns the base, which may itself be null. Otherwise
        // a missing base becomes an empty group, and the context's bigOperator and displayStyle
        // carry over.
        if (script != null) {
          boolean displayStyle = context.displayStyle;
          if (radicand == null) {
            radicand = new ScriptElement(Group.emptyGroup(), script, bigOperator, displayStyle);
          } else {
            radicand = new ScriptElement(radicand, script, bigOperator, displayStyle);
          }
        }
        return radicand;
      }
      default: {
        ElementConverter transformer = (ElementConverter) target;
        ContainerElement element = (ContainerElement) input;
        return ((ElementModifier) transformer)
            .rebuild(element, new androidx.appsearch.platformstorage.TextContainerRebuilder(9));
      }
    }
  }
}
