/*
 * Checked exception that carries an integer code next to its message. Shared preset instances
 * cover engine unavailable, main-thread calls, unsupported features and empty parameters, and
 * codes -6 and -7 mean no handwriting was found for all or for some characters.
 */
package com.galnolia.common.exception;

public class NAIException extends Exception {
    /**
     * Each preset records its stack trace once, when the class initializes, and not where it is
     * later thrown.
     */
    public static NAIException ZERO = new NAIException(0, "The nai engine is not available.");
    public static NAIException ONE = new NAIException(1, "Calls in the main thread are not supported");
    public static NAIException TWO = new NAIException(2, "The current version does not support this feature");
    public static NAIException THREE =new NAIException(3, "The parameter data is empty");

    public static NAIException NEGATIVE6 = new NAIException(-6, "No handwriting was found for any of the characters.");
    public static NAIException NEGATIVE7 = new NAIException(-7, "Some of the characters did not find a corresponding handwriting");
    private int code;

    public NAIException(int code,String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
