// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.exception.IllegalArgumentException: a bad argument, with the code of the failure.
package com.oplus.dmp.sdk.common.exception;

public class IllegalArgumentException extends java.lang.IllegalArgumentException {
    private final int code;

    public IllegalArgumentException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
