/*
 * Mutable holder for one public boolean, enabled, which defaults to false.
 */
package com.galnolia.calculator.ink.analyzer;

public final class AnalyzerFlags {
    public boolean enabled;
}
