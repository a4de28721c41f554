/*
 * Evaluates arithmetic written in a note's display notation, where brackets may be full-width and
 * multiply and divide appear as × and ÷, and returns the answer in that same notation. calculate
 * maps the text to ASCII operators using the shared replacement table, evaluates it with the arity
 * Symbols instance, formats the number and maps it back. getExpressionPattern lets callers find
 * candidate expressions in text before calculating them.
 */
package com.ixlalor.note.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

/**
 * 计算器工具类
 *
 */
public class CalculatorUtil {

    private static final String TAG = "CalculatorUtil";
    private static final Map<String, String> mReplacementMap = new HashMap<String, String>();
    /**
     * Matches text that starts with a digit, opening bracket or minus, holds at least one
     * operator, and ends with a digit or closing bracket; for example "3×（2+1）" matches, but "3+"
     * and "12" do not.
     */
    private static final String EXPRESSION_STRING = "[0-9（(\\-]+[0-9（）().+\\-*/×÷]*[+\\-*/×÷]+[0-9（）().+\\-*/×÷]*[0-9)）]+";
    private static final Pattern EXPRESSION_PATTERN = Pattern.compile(EXPRESSION_STRING,
            Pattern.DOTALL);
    private static final int MAX_DIGITS = 12;
    /**
     * Evaluates to 5, the rounding digits passed to Util.doubleToString along with the 12-digit
     * limit.
     */
    private static final int ROUNDING_DIGITS = Math.max(5, 0);
    private static final Symbols sSymbols = new Symbols();

    static {
        // Keys are the ASCII forms the evaluator reads and values are the forms shown to the user;
        // both conversion directions walk this one table.
        mReplacementMap.put("(", "（");
        mReplacementMap.put(")", "）");
        mReplacementMap.put("/", "÷");
        mReplacementMap.put("*", "×");
        mReplacementMap.put("Infinity", "∞");
    }

    public static Pattern getExpressionPattern() {
        return EXPRESSION_PATTERN;
    }

    /**
     * 计算表达式的值
     *
     * @param expression 表达式
     * @return 返回计算值
     */
    public static String calculate(String expression) {
        String resultString = "";
        // For example "6÷4" becomes "6/4" here, evaluates to 1.5 and comes back as "1.5".
        expression = getCalculateExpression(expression);
        try {
            double result = sSymbols.eval(expression);
            if (Double.isNaN(result)) {
                L.w(TAG, "calculate result is not a number (" + expression + ") (" + result + ")");
            } else {
                resultString = getDisplayExpression(Util.doubleToString(result, MAX_DIGITS, ROUNDING_DIGITS));
            }
        } catch (SyntaxException e) {
            L.w(TAG, "calculate fail (" + expression + ") ", e);
        }
        // Empty when the expression does not parse or evaluates to NaN.
        return resultString;
    }

    private static String getCalculateExpression(String expression) {
        for (Map.Entry<String, String> replacementEntry : mReplacementMap.entrySet()) {
            expression = expression.replace(replacementEntry.getValue(), replacementEntry.getKey());
        }
        return expression;
    }

    private static String getDisplayExpression(String expression) {
        for (Map.Entry<String, String> replacementEntry : mReplacementMap.entrySet()) {
            expression = expression.replace(replacementEntry.getKey(), replacementEntry.getValue());
        }
        return expression;
    }
}
