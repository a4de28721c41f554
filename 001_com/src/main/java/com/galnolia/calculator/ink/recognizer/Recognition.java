/*
 * Holds the candidate lists and the trace lists of a recognition. getTrace indexes the traces list
 * directly by token index, so an out-of-range index throws, and toString always reports a
 * confidence of 1.0.
 */
package com.galnolia.calculator.ink.recognizer;

import com.galnolia.calculator.ink.graphics.Trace2;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognition result for a single item.
 */
public final class Recognition {
  public final List<List<Candidate>> tokens;
  public final List<List<Trace2>> traces;

  public Recognition(List<List<Candidate>> tokens, List<List<Trace2>> traces) {
    this.tokens = tokens;
    this.traces = traces;
  }

  public List<Trace2> getTrace(int tokenIndex) {
    return this.traces.get(tokenIndex);
  }

  @Override
  public String toString() {
    return "Recognition{" +
            "tokens=" + this.tokens +
            ", traces=" + this.traces +
            ", confidence=" + 1.0 +
            '}';
  }
}
