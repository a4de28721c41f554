package com.galnolia.calculator.ink.recognizer;

/**
 * Grammar for recognition.
 */
public final class Grammar {
}
