/*
 * Holds the solver's angle and display settings and renders SolverNumber values as LaTeX-style
 * strings. The constructor derives epsilon (10 to the power precision) and two DecimalFormat
 * instances from precision and truncated. encodeNumber uses fractionPreference and epsilon to
 * choose between an integer, a fraction, an exact decimal and a formatted double, and isExact
 * applies the same test. Equality and hashing cover the four settings only, since the other fields
 * follow from them.
 */
package com.galnolia.calculator.ink.solver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Objects;

public class SolverContext {
    private final boolean degree;
    private final int precision;
    private final FractionPreference fractionPreference;
    private final boolean truncated;
    /**
     * 10^precision: a rational n/d has an exact decimal of at most precision digits when n ×
     * epsilon is divisible by d. The value fits a long only up to precision 18.
     */
    private final long epsilon;
    private final DecimalFormat decimalFormat;
    private final DecimalFormat scientificFormat;

    /**
     * Defaults to DECIMAL output and truncated formatting.
     */
    public SolverContext(boolean degree, int precision) {
        this(degree, precision, FractionPreference.DECIMAL);
    }

    public static void main(String[] args) {
    }

    public SolverContext(boolean degree, int precision, FractionPreference fractionPreference) {
        this(degree, precision, fractionPreference, true);
    }

    public SolverContext(boolean degree, int precision, FractionPreference fractionPreference, boolean truncated) {
        this.degree = degree;
        this.precision = precision;
        this.fractionPreference = fractionPreference;
        this.truncated = truncated;
        // mask is a dot plus one 0 per digit of precision, so precision 3 gives the pattern 0.000
        // with exactly three fraction digits.
        StringBuilder mask = new StringBuilder(".");
        long epsilon = 1;
        for(int i = 0; i<precision; i++) {
            mask.append("0");
            epsilon *= 10;
        }
        this.epsilon = epsilon;
        // Truncated output rounds toward zero and appends \ldots, so with precision 2, 3.14159
        // prints 3.14\ldots; otherwise HALF_UP rounding prints 3.14.
        if (this.truncated) {
            this.decimalFormat = new DecimalFormat("0" + mask + "\\ldots");
            // The literal } at the end closes the brace that encodeDouble opens when it replaces E
            // with \times10^{.
            this.scientificFormat = new DecimalFormat("0" + mask + "E0}");
            this.decimalFormat.setRoundingMode(RoundingMode.DOWN);
            this.scientificFormat.setRoundingMode(RoundingMode.DOWN);
        } else {
            this.decimalFormat = new DecimalFormat("0" + mask);
            this.scientificFormat = new DecimalFormat("0" + mask + "E0}");
            this.decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            this.scientificFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
    }

    private String encodeDouble(double number) {
        if (Double.isNaN(number))
            return "?";
        else if (Double.isInfinite(number))
            return "\\infty";
        else if (Math.abs(number) > 1.0E10d) {
            return "\\left(" + scientificFormat.format(number).replace("E", truncated ? "\\ldots\\times10^{" : "\\times10^{")  +  "\\right)";
        } else {
            return decimalFormat.format(number);
        }
    }

    public String encodeNumber(SolverNumber number) {
        boolean flag = number.signum() < 0;
        if (flag) {
            number = number.negate();
        }
        String result;
        if (number.isRational()) {
            long numerator = number.fraction.numerator;
            long denominator = number.fraction.denominator;
            if (denominator == 1) {
                result = Long.toString(numerator);
            } else if (fractionPreference == FractionPreference.IMPROPER_FRACTION) {
                result = "\\left(\\frac{" + numerator + "}{" + denominator + "}\\right)";
            } else if (fractionPreference == FractionPreference.MIXED_NUMBER) {
                // Splits 7/2 into a whole part of 3 and a remainder of 1, giving
                // \left(3\frac{1}{2}\right); a zero whole part is left out.
                long whole = numerator / denominator;
                result = "\\left(" + (whole != 0 ? Long.toString(whole) : "") + "\\frac{" + (numerator % denominator) + "}{" + denominator + "}\\right)";
            } else if ((epsilon * numerator) % denominator == 0) {
                result = BigDecimal.valueOf(numerator)
                        .divide(BigDecimal.valueOf(denominator))
                        .toPlainString();
            } else {
                result = encodeDouble(number.value);
            }
        } else {
            result = encodeDouble(number.value);
        }
        if (flag) {
            // A bracketed result gets the minus just inside its parenthesis, as in
            // \left(-\frac{1}{2}\right); plain results are wrapped, so −0.75 prints (-0.75).
            if (result.indexOf('(') != -1) {
                result = result.replace("(", "(-");
            } else {
                result = "(-" + result + ")";
            }
        }
        return "\\underline{" + result + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SolverContext that = (SolverContext) o;
        // epsilon and the formats are left out because they are derived from precision and
        // truncated.
        return degree == that.degree && precision == that.precision && fractionPreference == that.fractionPreference && truncated == that.truncated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(degree, precision, fractionPreference, truncated);
    }

    public enum FractionPreference {
        DECIMAL(0),
        IMPROPER_FRACTION(1),
        MIXED_NUMBER(2);

        private final int value;

        FractionPreference(int value) {
            this.value = value;
        }
    }

    public FractionPreference getFractionPreference() {
        return fractionPreference;
    }

    public int getPrecision() {
        return precision;
    }

    public boolean isDegree() {
        return degree;
    }

    /**
     * True for exactly the values that encodeNumber prints without calling encodeDouble: rationals
     * shown as integers, fractions or decimals that terminate within precision digits.
     */
    public boolean isExact(SolverNumber value) {
        return value.isRational()
                && (fractionPreference != FractionPreference.DECIMAL
                || (value.fraction.numerator * epsilon) % value.fraction.denominator == 0);
    }

    public boolean isTruncated() {
        return truncated;
    }
}
