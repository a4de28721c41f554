/*
 * Lists analyzer modes as an enum and holds a public Recognizer.Config. close() is empty, so
 * try-with-resources releases nothing.
 */
package com.galnolia.calculator.ink.analyzer;

import com.galnolia.calculator.ink.recognizer.Recognizer;

public final class GenericRecognizer implements java.lang.AutoCloseable {

    public enum AnalyzerMode {
        DOCUMENT,

        DIAGRAM,

        TEXT_BLOCK,

        TEXT_LINE,

        MATH,

        MATHS,

        DRAWING,

        SHAPE,

        CHEMICAL,
    }

    public Recognizer.Config config;

    @Override
    public final void close() {}
}
