// Stand-in for the text recognition SDK's error in its recognition configuration (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.exception;

public class DataRecognizedException extends RuntimeException {
    public DataRecognizedException(String message) {
        super(message);
    }

    public DataRecognizedException(Throwable cause) {
        super(cause);
    }
}
