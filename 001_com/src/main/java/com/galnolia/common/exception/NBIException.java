/*
 * Checked exception that pairs an integer code with a message; codes 0 to 3 exist as shared static
 * instances. Because those instances are built once at class initialization, their stack traces do
 * not show where they are thrown.
 */
package com.galnolia.common.exception;

public class NBIException extends Exception {
    public static NBIException ZERO = new NBIException(0, "The nbi engine is not available.");
    public static NBIException ONE = new NBIException(1, "Calls in the main thread are not supported");
    public static NBIException TWO = new NBIException(2, "The current version does not support this feature");
    public static NBIException THREE =new NBIException(3, "UnKnow Exception");
    private int code;

    public NBIException(int code,String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
