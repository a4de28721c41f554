/*
 * Stores a signed numerator over a positive denominator; of builds the reduced form or returns
 * null when a part is out of range.
 */
package com.galnolia.calculator.ink.solver;

public final class Fraction {
    public final long numerator, denominator;

    public Fraction(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public static Fraction of(long numeratorIn, long denominatorIn) {
        long numerator = numeratorIn, denominator = denominatorIn;

        if (denominator < 0) {
            numerator *= -1;
            denominator *= -1;
        }

        // Both parts must fit in an int after the sign moves to the numerator, and a zero
        // denominator also gives null.
        if (numerator > Integer.MAX_VALUE || numerator < Integer.MIN_VALUE || denominator < 1 || denominator > Integer.MAX_VALUE) {
            return null;
        }

        // Euclid's algorithm for the greatest common divisor
        long m = Math.abs(numerator) % denominator;
        long n = denominator;
        while (m != 0) {
            final long t = n % m;
            n = m;
            m = t;
        }
        // Dividing by the gcd reduces the fraction, so of(6, -4) gives -3/2, and a zero numerator
        // gives 0/1.
        numerator /= n;
        denominator /= n;

        return new Fraction(numerator, denominator);
    }
}
