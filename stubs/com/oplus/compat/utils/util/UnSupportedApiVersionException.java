// Stand-in for the compat library's com.oplus.compat.utils.util.UnSupportedApiVersionException: a platform member this device does not offer.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException(String message) {
        super(message);
    }

    public UnSupportedApiVersionException(String message, Throwable cause) {
        super(message, cause);
    }
}
