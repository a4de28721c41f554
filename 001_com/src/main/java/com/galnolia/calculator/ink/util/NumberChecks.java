/*
 * Tests whether doubles or floats are finite.
 */
package com.galnolia.calculator.ink.util;

/**
 * Utility class to validate number data.
 *
 */
public final class NumberChecks {

    public static boolean isFiniteDouble(double value) {
        // NaN fails because every comparison with NaN is false, and both infinities exceed
        // MAX_VALUE.
        return Math.abs(value) <= Double.MAX_VALUE;
    }

    public static boolean isFiniteFloat(float value) {
        return Math.abs(value) <= Float.MAX_VALUE;
    }
}
