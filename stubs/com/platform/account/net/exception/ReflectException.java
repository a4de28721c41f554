// Stand-in for the account network SDK's failure of a reflective call (outside SDK, not in the tree).
package com.platform.account.net.exception;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
