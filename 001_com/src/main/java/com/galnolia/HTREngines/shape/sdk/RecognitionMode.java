/*
 * Recognition mode constants, 1 for single characters or phrases and 2 for formulas and
 * calculations.
 */
package com.galnolia.HTREngines.shape.sdk;

public class RecognitionMode {
    /**
     * 主要用于识别独立汉字或者词组。
     */
    public static final int MODE_ICR = 0X1;

    /**
     * 主要用于识别复杂的公式以及计算类算式。
     */
    public static final int MODE_ECR = 0x2;
}
