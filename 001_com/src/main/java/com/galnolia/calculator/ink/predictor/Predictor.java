package com.galnolia.calculator.ink.predictor;

/**
 * Predictor interface.
 */
public interface Predictor extends AutoCloseable {
}
