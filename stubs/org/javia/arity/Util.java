// Stand-in for the arity expression library's number formatting (org.javia.arity), written from its caller
// com.ixlalor.note.util.CalculatorUtil.
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Util {
    private static final int DOUBLE_DIGITS = 17;

    /**
     * Writes x in at most maxLen characters. The last roundingDigits of a double's 17 significant digits are
     * dropped first, so that 0.1 + 0.2 reads "0.3"; a value too long for plain notation is written as "1.5E-9".
     */
    public static String doubleToString(double x, int maxLen, int roundingDigits) {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            return Double.toString(x);
        }
        if (x == 0) {
            return "0";
        }
        int precision = Math.max(1, DOUBLE_DIGITS - roundingDigits);
        BigDecimal value = new BigDecimal(x);
        String shortest = null;
        for (int digits = precision; digits >= 1; digits--) {
            BigDecimal rounded = value.round(new MathContext(digits, RoundingMode.HALF_EVEN)).stripTrailingZeros();
            String plain = rounded.toPlainString();
            if (plain.length() <= maxLen) {
                return plain;
            }
            String scientific = scientific(rounded);
            if (scientific.length() <= maxLen) {
                return scientific;
            }
            shortest = scientific;
        }
        return shortest;
    }

    private static String scientific(BigDecimal value) {
        String digits = value.unscaledValue().abs().toString();
        int exponent = digits.length() - 1 - value.scale();
        StringBuilder out = new StringBuilder();
        if (value.signum() < 0) {
            out.append('-');
        }
        out.append(digits.charAt(0));
        if (digits.length() > 1) {
            out.append('.').append(digits, 1, digits.length());
        }
        return out.append('E').append(exponent).toString();
    }
}
