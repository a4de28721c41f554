/*
 * Function with three behaviours picked by kind. Kind 0 reassembles a Fraction-like element from
 * rebuilt children, and kind 1 calls ElementConverter.convert. Any other kind applies an
 * IOFunction through commons-io Uncheck, which rethrows an IOException unchecked.
 */
package com.galnolia.calculator.ink.model;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.Uncheck;

public final class FractionBuilder implements Function {
  /** Selects which of the three functions this instance applies. */
  public final int kind;
  public final Object target;

  public FractionBuilder(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object apply(Object input) {
    switch (kind) {
      case 0: {
        Fraction context = (Fraction) target;
        List elements = (List) input;
        Element2 denominator;
        Element2 numerator;
        Element2 line;
        // Child layout follows the type name: "fraction" is numerator, denominator, line;
        // "partialfractiondenominator" is denominator, line; any other name is numerator, line.
        if ("fraction".equals(context.getTypeName())) {
          numerator = (Element2) elements.get(0);
          denominator = (Element2) elements.get(1);
          line = (Element2) elements.get(2);
        } else if ("partialfractiondenominator".equals(context.getTypeName())) {
          denominator = (Element2) elements.get(0);
          line = (Element2) elements.get(1);
          numerator = null;
        } else {
          numerator = (Element2) elements.get(0);
          line = (Element2) elements.get(1);
          denominator = null;
        }
        Element2 element;
        // Without a line, two parts become a SubSuperscript on an empty group, e.g. "fraction"
        // children [a, b, null] give SubSuperscript(empty, b, a, false, false); a single part is
        // returned alone.
        if (line == null) {
          if (numerator == null) {
            element = denominator;
          } else if (denominator != null) {
            element = new SubSuperscript(Group.emptyGroup(), denominator, numerator, false, false);
          } else {
            element = numerator;
          }
        } else {
          // The line is cast to SymbolElement, and a missing numerator or denominator becomes an
          // empty group. With both missing, the line alone is returned.
          if (numerator == null) {
            if (denominator == null) {
              element = line;
            } else {
              element = new Fraction(Group.emptyGroup(), denominator, (SymbolElement) line);
            }
          } else if (denominator == null) {
            element = new Fraction(numerator, Group.emptyGroup(), (SymbolElement) line);
          } else {
            element = new Fraction(numerator, denominator, (SymbolElement) line);
          }
        }
        return element;
      }
      case 1: {
        ElementConverter transformer = (ElementConverter) target;
        return transformer.convert((Element2) input);
      }
      default:
        return Uncheck.apply((IOFunction) target, input);
    }
  }
}
