package com.galnolia.calculator.ink.recognizer;

import com.galnolia.calculator.ink.util.Alternative;

/**
 * A recognition candidate with a confidence for a single term.
 */
public final class Candidate extends Alternative<String> {
  /**
   * Constructor.
   *
   * @param match The text corresponding to that candidate.
   * @param confidence The confidence of this match.
   */
  public Candidate(String match, double confidence) {
    super(match, confidence);
  }
}
