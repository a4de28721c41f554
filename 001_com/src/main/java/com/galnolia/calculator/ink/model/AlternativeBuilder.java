/*
 * Wraps one of two tree-rebuilding steps as a Function chosen by kind. Kind 0 turns a rebuilt
 * child list into a WordElement. Any other kind hands a SubSuperscript to an ElementModifier
 * together with a kind 0 SubSuperscriptBuilder.
 */
package com.galnolia.calculator.ink.model;

import com.galnolia.calculator.ink.util.Alternative;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class AlternativeBuilder implements Function {
  /** Selects which of the two functions this instance applies. */
  public final int kind;
  public final Object target;

  public AlternativeBuilder(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object input) {
    switch (kind) {
      case 0: {
        WordElement context = (WordElement) target;
        List children = (List) input;
        // The new word holds exactly one Alternative, scored with the confidence of the context's
        // first candidate, so an empty candidate list throws here.
        return new WordElement(
            Collections.singletonList(
                new Alternative<>(children, context.candidates.get(0).getConfidence())));
      }
      default: {
        ElementConverter transformer = (ElementConverter) target;
        SubSuperscript element = (SubSuperscript) input;
        return ((ElementModifier) transformer)
            .modify(element, new SubSuperscriptBuilder(element, 0));
      }
    }
  }
}
