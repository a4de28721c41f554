// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.common.exception.ParseException: a query that could not be analysed.
package com.oplus.dmp.sdk.common.exception;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
