/*
 * Represents a calculator number as a double paired with an optional exact Fraction. When both
 * sides are rational, each arithmetic method tries the exact path first. It falls back to a
 * double-only result when Fraction.of rejects the parts as out of int range or the rational path
 * does not apply. safePow and safeRoot give exact integer powers and roots, or null, and pow
 * builds rational powers from them.
 */
package com.galnolia.calculator.ink.solver;

import java.util.regex.Pattern;

public final class SolverNumber {
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]*)?|\\.[0-9]+");
    public static final SolverNumber ZERO = ofInt(0), ONE = ofInt(1), TEN = ofInt(10), HUNDRED = ofInt(100), NAN = ofDouble(Double.NaN);

    public final double value;
    public final Fraction fraction; // nullable

    public SolverNumber(double value, Fraction fraction) {
        this.value = value;
        this.fraction = fraction;
    }

    public static SolverNumber ofDouble(double value) {
        return new SolverNumber(value, null);
    }

    public static SolverNumber ofInt(int value) {
        return new SolverNumber(value, Fraction.of(value, 1));
    }

    public static SolverNumber ofFraction(Fraction fraction) {
        return new SolverNumber((double) fraction.numerator / fraction.denominator, fraction);
    }

    public static long checkedMultiply(long a, long b) {
        // Accepting only factors within int range keeps each product within a long; larger factors
        // throw, and safePow turns that into null.
        if (a < Integer.MIN_VALUE || a > Integer.MAX_VALUE || b < Integer.MIN_VALUE || b > Integer.MAX_VALUE) throw new ArithmeticException("long overflow");
        return a * b;
    }

    public static Long safePow(long base, long exp) {
        try {
            long result = 1;
            while (exp != 0) {
                // Square-and-multiply: for base 3 and exp 5 (binary 101), result picks up 3 and
                // then 81, giving 243.
                if (exp % 2 == 1) result = checkedMultiply(result, base);
                exp /= 2;
                base = checkedMultiply(base, base);
            }
            return result;
        } catch (ArithmeticException ex) {
            return null;
        }
    }

    public static Long safeRoot(long base, long denom) {
        if (base < 0) {
            // Even roots of negatives have no real value; odd roots take the root of the magnitude
            // and negate it, so base -8 with denom 3 gives -2.
            if (denom % 2 == 0) return null;
            else return safeRoot(-base, denom) == null ? null : -safeRoot(-base, denom);
        } else {
            // The floating-point root is rounded, then confirmed by raising it back, so 27 with
            // denom 3 gives 3.
            final long root = Math.round(Math.pow(base, 1.0 / denom));
            if (Long.valueOf(base).equals(safePow(root, denom))) return root;
            else return null;
        }
    }

    public SolverNumber add(SolverNumber addend) {
        SolverNumber result = null;
        if (isRational() && addend.isRational()) {
            // Cross-multiplies, so 1/2 + 1/3 gives (1*3 + 2*1)/(2*3) = 5/6; if Fraction.of rejects
            // the parts, the sum falls back to a double.
            final Fraction newFrac = Fraction.of(fraction.numerator * addend.fraction.denominator + fraction.denominator * addend.fraction.numerator,
                fraction.denominator * addend.fraction.denominator);
            if (newFrac != null) result = SolverNumber.ofFraction(newFrac);
        } if (result == null) result = ofDouble(value + addend.value);
        return result;
    }

    public SolverNumber divide(SolverNumber quotient) {
        SolverNumber result = null;
        if (isRational() && quotient.isRational()) {
            // Multiplies by the reciprocal. A zero divisor gives denominator 0, which Fraction.of
            // rejects, so the double division decides the result.
            final Fraction newFrac = Fraction.of(
                fraction.numerator * quotient.fraction.denominator,
                fraction.denominator * quotient.fraction.numerator);
            if (newFrac != null) result = SolverNumber.ofFraction(newFrac);
        } if (result == null) result = ofDouble(value / quotient.value);
        return result;
    }

    public SolverNumber multiply(SolverNumber multiplicand) {
        SolverNumber result = null;
        if (isRational() && multiplicand.isRational()) {
            final Fraction newFrac = Fraction.of(fraction.numerator * multiplicand.fraction.numerator, fraction.denominator * multiplicand.fraction.denominator);
            if (newFrac != null) result = SolverNumber.ofFraction(newFrac);
        } if (result == null) result = ofDouble(value * multiplicand.value);
        return result;
    }

    public SolverNumber pow(SolverNumber exp) {
        SolverNumber result = null;
        if (isRational() && exp.isRational()) {
            // A negative exponent is handled as one over the positive power, so 2^(-2) gives 1/4.
            if (exp.fraction.numerator < 0) {
                return ONE.divide(this.pow(exp.negate()));
            }

            final long a = fraction.numerator, b = fraction.denominator, m = exp.fraction.denominator, n = exp.fraction.numerator;
            // For an exponent n/m, the numerator and denominator of the base each need an exact
            // m-th root, which is then raised to n, so (4/9)^(3/2) gives 8/27. A missing root
            // passes Long.MIN_VALUE or Long.MAX_VALUE to safePow, whose range check makes it
            // return null for any positive n, leading to the double path.
            final Long r1 = safeRoot(a, m), pm = safePow(r1 != null ? r1 : Long.MIN_VALUE, n);
            if (pm != null) {
                final Long r2 = safeRoot(b, m), pm1 = safePow(r2 != null ? r2 : Long.MAX_VALUE, n);
                if (pm1 != null) {
                    final Fraction newFrac = Fraction.of(pm, pm1);
                    if (newFrac != null) {
                        result = SolverNumber.ofFraction(newFrac);
                    }
                }
            }
        } if (result == null) result = ofDouble(Math.pow(value, exp.value));
        return result;
    }

    public boolean isRational() {
        return this.fraction != null;
    }

    public SolverNumber negate() {
        SolverNumber result = null;
        if (isRational()) {
            final Fraction newFrac = Fraction.of(-this.fraction.numerator, this.fraction.denominator);
            if (newFrac != null) result = SolverNumber.ofFraction(newFrac);
        } if (result == null) result = SolverNumber.ofDouble(-value);
        return result;
    }

    public int signum() {
        // NaN has no fraction and compares false both ways, so it gives 0.
        if (this.isRational()) return Long.signum(fraction.numerator);
        else if (value > 0) return 1;
        else if (value < 0) return -1;
        else return 0;
    }
}
