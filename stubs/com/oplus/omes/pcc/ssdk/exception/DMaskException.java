// Stand-in for the text recognition SDK's error in reading its configuration data (outside SDK, not in the tree).
package com.oplus.omes.pcc.ssdk.exception;

public class DMaskException extends Exception {
    public DMaskException(String message) {
        super(message);
    }
}
