/*
 * Maps recognition modes to ints: isAutoMode is true only for 1 (MODE_ICR), and isManualMode only
 * for 2 (MODE_ECR), so 3 is neither.
 */
package com.galnolia.HTREngine.sdk;

public enum ERecognitionMode {
    MODE_ICR(1),
    MODE_ECR(2);

    private int value;

    ERecognitionMode(int value) {
        this.value = value;
    }

    public static boolean isAutoMode(int recognitionMode) {
        return recognitionMode == MODE_ICR.getValue();
    }
    public static boolean isManualMode(int recognitionMode) {
        return recognitionMode == MODE_ECR.getValue();
    }


    public int getValue() {
        return value;
    }
}
