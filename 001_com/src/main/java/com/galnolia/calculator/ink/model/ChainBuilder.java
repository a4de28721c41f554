/*
 * Function with two behaviours picked by kind. Kind 0 merges a rebuilt superscript and base for a
 * Presuperscript context. Any other kind passes a WordElement to an ElementModifier's rebuild with
 * a kind 0 AlternativeBuilder.
 */
package com.galnolia.calculator.ink.model;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public final class ChainBuilder implements Function {
  /** Selects which of the two functions this instance applies. */
  public final int kind;
  public final Object target;

  public ChainBuilder(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object input) {
    switch (kind) {
      case 0: {
        Presuperscript context = (Presuperscript) target;
        List elements = (List) input;
        Element2 superscript = (Element2) elements.get(0);
        Element2 base = (Element2) elements.get(1);
        // A null base returns the superscript unchanged, even when it is null; a null superscript
        // is replaced by the base.
        if (base != null) {
          if (superscript == null) {
            superscript = base;
          } else if (superscript instanceof SquareRoot) {
            superscript = new Presuperscript(
                ((SquareRoot) superscript).radicand,
                base,
                context.radical);
          } else {
            // Otherwise base and superscript, in that order, go to Group.groupByDelimiters.
            superscript = Group.groupByDelimiters(Arrays.asList(new Element2[] {base, superscript}));
          }
        }
        return superscript;
      }
      default: {
        ElementConverter transformer = (ElementConverter) target;
        WordElement word = (WordElement) input;
        return ((ElementModifier) transformer)
            .rebuild(word, new AlternativeBuilder(word, 0));
      }
    }
  }
}
