package com.galnolia.calculator.ink.model;

/**
 * An element with an associated "kind".
 */
public interface Kinded {
    String getKind();
}
