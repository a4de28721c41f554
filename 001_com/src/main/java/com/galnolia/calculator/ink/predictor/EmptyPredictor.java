package com.galnolia.calculator.ink.predictor;

/** Predictor that holds no resources. */
public final class EmptyPredictor implements Predictor {

    /**
     * Nothing to allocate, so close has nothing to release.
     */
    public EmptyPredictor() {
    }

    @Override
    public void close() {
    }
}
