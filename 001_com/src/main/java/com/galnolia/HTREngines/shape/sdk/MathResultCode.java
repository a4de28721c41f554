/*
 * Int status codes from 0 to 5 for math evaluation results, where 0 means success and each other
 * value names one kind of failure, such as a zero divisor or an expression error.
 */
package com.galnolia.HTREngines.shape.sdk;

public class MathResultCode {
    // 成功
    public static final int MATH_RESULT_SUCCESSFUL = 0;
    // 除数为0
    public static final int MATH_RESULT_DENOMINATOR_IS_ZERO = 1;
    // 方法不支持
    public static final int MATH_RESULT_METHOD_NO_SUPPORTED = 2;
    // 值溢出
    public static final int MATH_RESULT_VALUE_TO_SMALL = 3;
    // 表达式错误
    public static final int MATH_RESULT_EXPRESSION_ERROR = 4;
    // 非法参数
    public static final int MATH_RESULT_INVALID_ARGUMENTS = 5;
}
