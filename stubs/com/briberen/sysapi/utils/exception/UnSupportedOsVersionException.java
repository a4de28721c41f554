// Stand-in for the system API utility SDK's error for an OS version it does not serve (outside SDK, not in the tree).
package com.briberen.sysapi.utils.exception;

public class UnSupportedOsVersionException extends Exception {
    public UnSupportedOsVersionException() {
        super("unsupported OS version");
    }
}
